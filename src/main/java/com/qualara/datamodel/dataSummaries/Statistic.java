/*
 * Carries one named numeric statistic to and from XML. write validates and then emits name and
 * value as attributes. read builds a temporary Statistic from the attributes through
 * XmlUtils.extractElement, copies it into this object and then validates. The Builder fills one
 * private instance and returns copies. Write failures carry code AEQJL0002E and read failures
 * AEQJL0003E, with the original exception as cause.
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
 * One named statistic of a field, written as an empty Statistic element.
 */
public class Statistic implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {

	/**
	 * Both are required: validate() rejects either being null on write and on read.
	 */
	protected String name;
	/**
	 * Written with Double.toString, so a value of 3 appears as "3.0"; on reading, text that is not
	 * a number gives null.
	 */
	protected Double value;

	public Statistic() {
		super();
	}

	/**
	 * Copy Constructor
	 *
	 * @param s Another instance of {@link Statistic}
	 */
	public Statistic(final Statistic s) {
		// A null source gives a Statistic with both fields null.
		if (s != null) {
			name = s.name;
			value = s.value;
		}
	}

	public String getName() {
		return name;
	}

	public Double getValue() {
		return value;
	}

	@Override
	public void write(XMLStreamWriter xmlwriter) {
		try {
			this.validate();
			xmlwriter.writeStartElement("Statistic");
			// The name goes out through writeAttribute directly because validate has just ruled
			// out null; the value still goes through writeIfNotNull.
			xmlwriter.writeAttribute("name", name);
			XmlUtils.writeIfNotNull(xmlwriter, "value", value);
			xmlwriter.writeEndElement();
			xmlwriter.flush();
		} catch (Exception e) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E, "Statistic"), e);
		}
	}

	/**
	 * Reads the Statistic element the reader is on and leaves the reader on its end tag.
	 */
	@Override
	public void read(XMLStreamReader reader) {
		// Does nothing unless the reader is on a Statistic start tag, matched ignoring case.
		if (reader.isStartElement() && reader.getLocalName().equalsIgnoreCase("Statistic")) {
			try {
				Statistic stat = XmlUtils.extractElement(reader, "Statistic", new XmlUtils.ElementBuilder<Statistic>() {
					@Override
					public Statistic build(XMLStreamReader xmlReader) throws XMLStreamException {
						final String _name = xmlReader.getAttributeValue(null, "name");
						final String _value = xmlReader.getAttributeValue(null, "value");
						return new Statistic() {{
							name = _name;
							value = XmlUtils.valueOrNull(_value, Double.class);
						}};
					}
				});
				// The values are stored before validate runs, so a failed read still leaves them
				// in this object.
				name = stat.getName();
				value = stat.getValue();
				this.validate();
			} catch (Exception e) {
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E, "Statistic"), e);
			}
		}
	}

	/**
	 * The name is checked first, so a Statistic missing both reports only name.
	 */
	protected void validate() {
		if (name == null) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "Statistic", "name"));
		}
		if (value == null) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "Statistic", "value"));
		}
	}

	@Override
	public String toString() {
		return "Statistic [name=" + name + ", value=" + value + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Accepts the anonymous subclass created in read as equal to a plain Statistic.
		if (!(obj instanceof Statistic))
			return false;
		Statistic other = (Statistic) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}

	/**
	 * Each build() copies the builder's state; nothing is validated until write() or read().
	 */
	public static class Builder {

		private Statistic f = new Statistic();

		public Builder setName(String name) {
			f.name = name;
			return this;
		}

		public Builder setValue(Double value) {
			f.value = value;
			return this;
		}

		/**
		 * Unset fields stay null in the copy; build succeeds, and the error comes only on write or
		 * read.
		 */
		public Statistic build() {
			return new Statistic(f);
		}
	}
}
