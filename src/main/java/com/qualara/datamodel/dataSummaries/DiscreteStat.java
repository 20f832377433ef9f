/*
 * Holds a mode string, a median string and a required DistributionSummary, and stores them as a
 * DiscreteStatisticsExt XML element. write puts mode and median through XmlUtils.writeIfNotNull
 * and then writes the nested DistributionSummary. read takes mode and median from the start tag's
 * attributes and requires the first child element to be a DistributionSummary. Like its sibling
 * classes, it parses into a temporary instance and copies the fields into this object, and its
 * Builder returns a shallow copy.
 */
package com.qualara.datamodel.dataSummaries;

import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.datamodel.i18n.Messages;
import com.qualara.utilities.format.FormatReader;
import com.qualara.utilities.format.FormatWriter;
import com.qualara.utilities.i18n.LocMsg;
import com.qualara.xml.XmlUtils;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Contains descriptive statistics: mode, median, and a distribution summary describing counts for
 * categories and/or clusters
 */
public class DiscreteStat implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {

	protected String mode;
	protected String median;
	protected DistributionSummary distributionSummary;

	/**
	 * Constructs a new {@code DiscreteStat} object.
	 */
	public DiscreteStat() {
	}

	/**
	 * Shallow copy: the DistributionSummary object is shared with the source.
	 */
	public DiscreteStat(DiscreteStat d) {
		if (d != null) {
			this.mode = d.mode;
			this.median = d.median;
			this.distributionSummary = d.distributionSummary;
		}
	}

	/**
	 * @return the mode
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * @return the median
	 */
	public String getMedian() {
		return median;
	}

	/**
	 * @return the distributionSummary
	 */
	public DistributionSummary getDistributionSummary() {
		return distributionSummary;
	}

	@Override
	public void write(XMLStreamWriter xmlwriter) {
		try {
			// The element name differs from the class name, and read matches the same name.
			xmlwriter.writeStartElement("DiscreteStatisticsExt");

			// The names given here are the attribute names that read looks up.
			XmlUtils.writeIfNotNull(xmlwriter, "mode", mode);
			XmlUtils.writeIfNotNull(xmlwriter, "median", median);
			if (distributionSummary == null) {
				// This is thrown inside the try, so callers receive it as the cause of the
				// AEQJL0002E wrapper. The start tag has already been written to the stream at this
				// point.
				throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "DiscreteStat", "distributionSummary"));
			}
			// Written after mode and median, because StAX only accepts attributes before any child
			// content.
			distributionSummary.write(xmlwriter);

			xmlwriter.writeEndElement();
			xmlwriter.flush();
		} catch (Exception e) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E, "DiscreteStat"), e);
		}
	}

	@Override
	public void read(XMLStreamReader reader) {
		// If the reader is not on this start tag, the call has no effect.
		if (reader.isStartElement() && reader.getLocalName().equalsIgnoreCase("DiscreteStatisticsExt")) {
			try {
				DiscreteStat _discreteStat = XmlUtils.extractElement(reader, "DiscreteStatisticsExt", new XmlUtils.ElementBuilder<DiscreteStat>() {

					@Override
					public DiscreteStat build(XMLStreamReader xmlReader) throws XMLStreamException {
						// Attributes are read before nextTag, because they can only be read while
						// the reader is on the START_ELEMENT.
						final String _mode = xmlReader.getAttributeValue(null, "mode");
						final String _median = xmlReader.getAttributeValue(null, "median");
						xmlReader.nextTag();
						// This check compares names exactly, case included, unlike the
						// equalsIgnoreCase check on the outer tag.
						if (!"DistributionSummary".equals(xmlReader.getLocalName())) {
							throw new DataModelException(new LocMsg(Messages.AEQJL0007E, "DistributionSummary", xmlReader.getLocalName()));
						}
						final DistributionSummary ds = new DistributionSummary();
						ds.read(xmlReader);
						// An anonymous subclass whose initializer sets the fields. Because equals
						// uses instanceof, it still compares equal to a plain DiscreteStat.
						return new DiscreteStat() {
							{
								this.mode = _mode;
								this.median = _median;
								this.distributionSummary = ds;
							}
						};
					}
				});
				this.mode = _discreteStat.mode;
				this.median = _discreteStat.median;
				this.distributionSummary = _discreteStat.distributionSummary;
			} catch (Exception e) {
				// Both the missing-child error and any parse error come out as AEQJL0003E
				// wrappers.
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E, "DiscreteStat"), e);
			}
		}
	}

	@Override
	public String toString() {
		return "DiscreteStat [mode=" + mode + ", median=" + median + ", distributionSummary=" + distributionSummary + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((distributionSummary == null) ? 0 : distributionSummary.hashCode());
		result = prime * result + ((median == null) ? 0 : median.hashCode());
		result = prime * result + ((mode == null) ? 0 : mode.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof DiscreteStat))
			return false;
		DiscreteStat other = (DiscreteStat) obj;
		if (distributionSummary == null) {
			if (other.distributionSummary != null)
				return false;
		} else if (!distributionSummary.equals(other.distributionSummary))
			return false;
		if (median == null) {
			if (other.median != null)
				return false;
		} else if (!median.equals(other.median))
			return false;
		if (mode == null) {
			if (other.mode != null)
				return false;
		} else if (!mode.equals(other.mode))
			return false;
		return true;
	}

	/**
	 * build does not check anything: a DiscreteStat built without a distributionSummary only fails
	 * when write is called.
	 */
	public static class Builder {

		private DiscreteStat f;

		public Builder() {
			f = new DiscreteStat();
		}

		public Builder setMode(String mode) {
			f.mode = mode;
			return this;
		}

		public Builder setMedian(String median) {
			f.median = median;
			return this;
		}

		public Builder setDistributionSummary(DistributionSummary distributionSummary) {
			f.distributionSummary = distributionSummary;
			return this;
		}

		public DiscreteStat build() {
			return new DiscreteStat(f);
		}
	}

}
