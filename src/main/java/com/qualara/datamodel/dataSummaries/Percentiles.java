/*
 * Percentiles groups an ordered list of Percentile entries with an optional inter-quartile range
 * and mean. write emits a Percentiles element that carries the two values as attributes and the
 * entries as child elements, in list order. read hands the element to XmlUtils.extractElement. Its
 * builder reads the attributes, collects the children through XmlUtils.extractElements, and parses
 * each child with Percentile.read. The result is then copied into this object. iterator exposes
 * the entries read-only, and the Builder assembles instances through the copy constructor.
 */
package com.qualara.datamodel.dataSummaries;

import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.datamodel.i18n.Messages;
import com.qualara.utilities.format.FormatReader;
import com.qualara.utilities.format.FormatWriter;
import com.qualara.utilities.i18n.LocMsg;
import com.qualara.xml.XmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class Percentiles implements Iterable<Percentile>, FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {
	protected Double interQuartileRange;
	protected Double interQuartileMean;
	/**
	 * Order matters. write emits entries in this order, and equals and hashCode compare them
	 * position by position.
	 */
	protected List<Percentile> percentiles = new ArrayList<Percentile>();

	public Percentiles() {

	}

	public Percentiles(Percentiles p) {
		if (p != null) {
			this.interQuartileMean = p.interQuartileMean;
			this.interQuartileRange = p.interQuartileRange;
			// Only the list is new; the Percentile objects are shared with p. addAll requires
			// p.percentiles to be non-null.
			this.percentiles.addAll(p.percentiles);
		}

	}

	public Double getInterQuartileRange() {
		return interQuartileRange;
	}

	public int size() {
		return percentiles.size();
	}

	public Double getInterQuartileMean() {
		return interQuartileMean;
	}

	/**
	 * The iterator comes from an unmodifiable view, so its remove throws
	 * UnsupportedOperationException and callers cannot change the list through it.
	 */
	public Iterator<Percentile> iterator() {
		return Collections.unmodifiableCollection(percentiles).iterator();
	}

	@Override
	public void write(XMLStreamWriter xmlwriter) {
		try {
			xmlwriter.writeStartElement(Percentiles.class.getSimpleName());
			XmlUtils.writeIfNotNull(xmlwriter, "interQuartileRange", interQuartileRange);
			XmlUtils.writeIfNotNull(xmlwriter, "interQuartileMean", interQuartileMean);
			if (this.percentiles != null) {
				for (int i = 0; i < percentiles.size(); i++) {
					// Each entry runs its own validate. An entry missing its rank or score aborts
					// the write, and the error arrives wrapped inside this method's AEQJL0002E
					// exception.
					percentiles.get(i).write(xmlwriter);
				}
			}

			xmlwriter.writeEndElement();
			xmlwriter.flush();
		} catch (Exception e) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E, new Object[]{Percentiles.class.getSimpleName()}), e);
		}	

	}

	@Override
	public void read(XMLStreamReader reader) {
		// Like Percentile.read, this matches the element name case-insensitively and does nothing
		// if the reader is not on that start element.
		if (reader.isStartElement() && reader.getLocalName().equalsIgnoreCase(Percentiles.class.getSimpleName())) {
			try {
				Percentiles _percentiles = XmlUtils.extractElement(reader,
						Percentiles.class.getSimpleName(),
						new XmlUtils.ElementBuilder<Percentiles>() {
					@Override
					public Percentiles build(XMLStreamReader xmlReader) throws XMLStreamException {
						String _interQuartileRange = xmlReader.getAttributeValue(null, "interQuartileRange");
						String _interQuartileMean = xmlReader.getAttributeValue(null, "interQuartileMean");
						// Each child is built by a new Percentile reading itself. A child missing
						// its rank or score throws, and the catch below wraps that error.
						List<Percentile> _percentiles = XmlUtils.extractElements(xmlReader,
								Percentiles.class.getSimpleName(),
								Percentile.class.getSimpleName(), new XmlUtils.ElementBuilder<Percentile>() {

							@Override
							public Percentile build(XMLStreamReader xmlReader) throws XMLStreamException {
								Percentile _percentile = new Percentile();
								_percentile.read(xmlReader);
								return _percentile;
							}
						});
						// The reader is moved on by one tag only when it is not already on the
						// Percentiles end tag.
						if ( !(xmlReader.isEndElement() && xmlReader.getLocalName().equalsIgnoreCase(
								Percentiles.class.getSimpleName()))){

							xmlReader.nextTag();
						}
						// The double-brace form creates an anonymous subclass. It is only a
						// carrier for the parsed values, which are copied out straight after.
						return new Percentiles(){{
							interQuartileRange = XmlUtils.valueOrNull(_interQuartileRange, Double.class);
							interQuartileMean =	XmlUtils.valueOrNull(_interQuartileMean, Double.class);
							// The list returned by extractElements is kept as is, not copied.
							percentiles =			_percentiles;
						}};
					}
				});
				// The fields are assigned only after the whole element has been parsed. A failure
				// part-way through leaves this object's previous values in place.
				interQuartileRange = _percentiles.interQuartileRange;
				interQuartileMean = _percentiles.interQuartileMean;
				percentiles = _percentiles.percentiles;
			} catch (Exception e) {
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E, new Object[]{Percentiles.class.getSimpleName()}), e);
			}
		}
	}

	@Override
	public String toString() {
		return "Percentiles [interQuartileRange=" + interQuartileRange + ", interQuartileMean=" + interQuartileMean
				+ ", percentiles=" + percentiles + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((interQuartileMean == null) ? 0 : interQuartileMean.hashCode());
		result = prime * result + ((interQuartileRange == null) ? 0 : interQuartileRange.hashCode());
		result = prime * result + ((percentiles == null) ? 0 : percentiles.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Percentiles))
			return false;
		Percentiles other = (Percentiles) obj;
		if (interQuartileMean == null) {
			if (other.interQuartileMean != null)
				return false;
		} else if (!interQuartileMean.equals(other.interQuartileMean))
			return false;
		if (interQuartileRange == null) {
			if (other.interQuartileRange != null)
				return false;
		} else if (!interQuartileRange.equals(other.interQuartileRange))
			return false;
		// List.equals compares size and then each pair of entries with Percentile.equals, in
		// order.
		if (percentiles == null) {
			if (other.percentiles != null)
				return false;
		} else if (!percentiles.equals(other.percentiles))
			return false;
		return true;
	}


	public static class Builder {
		private Percentiles f = new Percentiles();

		public Builder setInterQuartileRange(Double interQuartileRange) {
			f.interQuartileRange = interQuartileRange;
			return this;
		}

		public Builder setInterQuartileMean(Double interQuartileMean) {
			f.interQuartileMean = interQuartileMean;
			return this;
		}

		public Builder setPercentiles(List<Percentile> percentiles) {
			// The caller's list is stored here, but build copies its entries into a fresh list.
			// Passing null makes build fail in the copy constructor's addAll.
			f.percentiles = percentiles;
			return this;
		}

		public Percentiles build() {
			return new Percentiles(f);
		}
	}

}
