/*
 * Carries one cluster's lower bound, upper bound and count to and from XML. Writing checks that
 * all three are set before any tag is emitted, then writes them as attributes. Reading builds a
 * temporary Cluster from the attributes through XmlUtils.extractElement, copies its values into
 * this object and then checks them. The Builder fills one private Cluster and hands out copies
 * made by the copy constructor. Failures leave as a DataModelException whose code separates
 * writing (AEQJL0002E) from reading (AEQJL0003E).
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
 * One cluster of a continuous distribution: the number of values between its lower and upper
 * bounds, written as an empty Cluster element.
 */
public class Cluster implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {

	/**
	 * All three are required: validate() rejects any of them being null on write and on read.
	 */
	protected Double lower;
	protected Double upper;
	/**
	 * Parsed as Integer, so a count such as "2.5" reads as null, and validate then rejects it.
	 */
	protected Integer count;

	public Cluster() {
		super();
	}

	/**
	 * Copy Constructor
	 *
	 * @param c Another instance of {@link Cluster}
	 */
	public Cluster(final Cluster c) {
		// A null source leaves all three fields null, which write() would then reject.
		if (c != null) {
			lower = c.lower;
			upper = c.upper;
			count = c.count;
		}
	}

	public Double getLower() {
		return lower;
	}

	public Double getUpper() {
		return upper;
	}

	public Integer getCount() {
		return count;
	}

	@Override
	public void write(XMLStreamWriter xmlwriter) {
		try {
			// Because validation runs before writeStartElement, a failing cluster puts no partial
			// element on the stream.
			this.validate();
			xmlwriter.writeStartElement("Cluster");
			XmlUtils.writeIfNotNull(xmlwriter, "lower", lower);
			XmlUtils.writeIfNotNull(xmlwriter, "upper", upper);
			XmlUtils.writeIfNotNull(xmlwriter, "count", count);
			xmlwriter.writeEndElement();
			xmlwriter.flush();
		} catch (Exception e) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E, "Cluster"), e);
		}
	}

	/**
	 * Reads the Cluster element the reader is on and leaves the reader on its end tag.
	 */
	@Override
	public void read(XMLStreamReader reader) {
		if (reader.isStartElement() && reader.getLocalName().equalsIgnoreCase("Cluster")) {
			try {
				Cluster cluster = XmlUtils.extractElement(reader, "Cluster", new XmlUtils.ElementBuilder<Cluster>() {
					@Override
					public Cluster build(XMLStreamReader xmlReader) throws XMLStreamException {
						final String _lower = xmlReader.getAttributeValue(null, "lower");
						final String _upper = xmlReader.getAttributeValue(null, "upper");
						final String _count = xmlReader.getAttributeValue(null, "count");
						return new Cluster() {{
							// Text that is absent or does not parse as a number becomes null here
							// rather than throwing; validate below turns that into the error.
							lower = XmlUtils.valueOrNull(_lower, Double.class);
							upper = XmlUtils.valueOrNull(_upper, Double.class);
							count = XmlUtils.valueOrNull(_count, Integer.class);
						}};
					}
				});
				// The values are stored before validate runs, so after a failed read this object
				// still holds what the element gave.
				lower = cluster.getLower();
				upper = cluster.getUpper();
				count = cluster.getCount();
				this.validate();
			} catch (Exception e) {
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E, "Cluster"), e);
			}
		}
	}

	/**
	 * Checks run in the order lower, upper, count, so only the first missing attribute is named in
	 * the AEQJL0004E message.
	 */
	protected void validate() {
		if (lower == null) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "Cluster", "lower"));
		}
		if (upper == null) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "Cluster", "upper"));
		}
		if (count == null) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "Cluster", "count"));
		}
	}

	@Override
	public String toString() {
		return "Cluster [lower=" + lower + ", upper=" + upper + ", count=" + count + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((count == null) ? 0 : count.hashCode());
		result = prime * result + ((lower == null) ? 0 : lower.hashCode());
		result = prime * result + ((upper == null) ? 0 : upper.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// instanceof lets the anonymous subclass made in read equal a plain Cluster; the bounds
		// are compared with Double.equals, so 0.0 and -0.0 differ.
		if (!(obj instanceof Cluster))
			return false;
		Cluster other = (Cluster) obj;
		if (count == null) {
			if (other.count != null)
				return false;
		} else if (!count.equals(other.count))
			return false;
		if (lower == null) {
			if (other.lower != null)
				return false;
		} else if (!lower.equals(other.lower))
			return false;
		if (upper == null) {
			if (other.upper != null)
				return false;
		} else if (!upper.equals(other.upper))
			return false;
		return true;
	}

	/**
	 * Each build() copies the builder's state; nothing is validated until write() or read().
	 */
	public static class Builder {

		private Cluster f = new Cluster();

		public Builder setLower(Double lower) {
			f.lower = lower;
			return this;
		}

		public Builder setUpper(Double upper) {
			f.upper = upper;
			return this;
		}

		public Builder setCount(Integer count) {
			f.count = count;
			return this;
		}

		public Cluster build() {
			// Values set earlier persist across builds: after building with lower 1.0, upper 2.0
			// and count 5, calling only setCount(7) builds a cluster with bounds 1.0 and 2.0 and
			// count 7.
			return new Cluster(f);
		}
	}
}
