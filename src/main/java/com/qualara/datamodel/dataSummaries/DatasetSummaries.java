/*
 * Holds an optional OverallSummaries and an optional FieldSummaries and converts them to and from
 * a DatasetSummaries XML element with StAX. write emits the element and passes each child to
 * XmlUtils.writeIfNotNull, OverallSummaries first. read expects the children in that same order,
 * builds a temporary instance inside XmlUtils.extractElement, and copies its fields into this
 * object only after the whole element has parsed. toXmlString and fromXmlString wrap write and
 * read around string-backed streams. The Builder fills one private instance, and build hands back
 * a shallow copy of it.
 */
package com.qualara.datamodel.dataSummaries;

import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.datamodel.i18n.Messages;
import com.qualara.datamodel.validation.DataModelValidationException;
import com.qualara.utilities.format.FormatReader;
import com.qualara.utilities.format.FormatWriter;
import com.qualara.utilities.i18n.LocMsg;
import com.qualara.xml.XmlUtils;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Contains descriptive statistics about the dataset.
 */
public class DatasetSummaries implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {

	/**
	 * Either field may be null, which stands for the matching child element being absent.
	 */
	protected OverallSummaries overallSummaries;
	protected FieldSummaries fieldSummaries;

	/**
	 * Constructs a new {@code DatasetSummaries} object.
	 */
	public DatasetSummaries() {
	}

	/**
	 * Shallow copy: the child summary objects are shared, not duplicated. A null argument gives an
	 * empty instance.
	 */
	public DatasetSummaries(DatasetSummaries d) {
		if (d != null) {
			this.overallSummaries = d.overallSummaries;
			this.fieldSummaries = d.fieldSummaries;
		}
	}

	/**
	 * @return the overallSummaries
	 */
	public OverallSummaries getOverallSummaries() {
		return overallSummaries;
	}

	/**
	 * @return the fieldSummaries
	 */
	public FieldSummaries getFieldSummaries() {
		return fieldSummaries;
	}

	public String toXmlString() {
		try {
			StringWriter sw = XmlUtils.newXMLStringWriter();
			// Any failure in creating the writer or in write itself is caught below and rethrown
			// as a DataModelException with AEQJL0002E.
			write(XMLOutputFactory.newInstance().createXMLStreamWriter(sw));
			return sw.toString();
		} catch (Exception e) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E), e);
		}
	}

	public static DatasetSummaries fromXmlString(String xml) {
		try {
			DatasetSummaries f = new DatasetSummaries();
			XMLInputFactory factory = XMLInputFactory.newInstance();
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLStreamReader reader = factory.createXMLStreamReader(new StringReader(xml));
			// Moves from the start of the document to the root tag; without it, read would see no
			// start element and would return an empty object without complaint.
			reader.nextTag();
			f.read(reader);
			return f;
		} catch (DataModelValidationException dmve) {
			// Validation failures pass through unchanged so callers can tell them apart; all other
			// failures are wrapped with AEQJL0003E.
			throw dmve;
		} catch (Exception e) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0003E), e);
		}
	}

	@Override
	public void write(XMLStreamWriter xmlwriter) {
		try {
			xmlwriter.writeStartElement("DatasetSummaries");

			// The order here has to match what read accepts: OverallSummaries before
			// FieldSummaries.
			XmlUtils.writeIfNotNull(xmlwriter, overallSummaries);
			XmlUtils.writeIfNotNull(xmlwriter, fieldSummaries);

			xmlwriter.writeEndElement();
			xmlwriter.flush();
		} catch (Exception e) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E, "DatasetSummaries"), e);
		}
	}

	@Override
	public void read(XMLStreamReader reader) {
		// If the reader is not on a DatasetSummaries start tag (matched case-insensitively), the
		// method does nothing and the fields keep their values.
		if (reader.isStartElement() && reader.getLocalName().equalsIgnoreCase("DatasetSummaries")) {
			try {
				DatasetSummaries _summaries = XmlUtils.extractElement(reader, "DatasetSummaries", new XmlUtils.ElementBuilder<DatasetSummaries>() {
					public DatasetSummaries build(XMLStreamReader xmlReader) throws XMLStreamException {
						// Steps from the DatasetSummaries start tag to its first child, or to its
						// end tag when the element is empty.
						xmlReader.nextTag();
						OverallSummaries _overallSummaries = null;
						FieldSummaries _fieldSummaries = null;
						if ("OverallSummaries".equalsIgnoreCase(xmlReader.getLocalName())) {
							_overallSummaries = new OverallSummaries();
							_overallSummaries.read(xmlReader);
							xmlReader.nextTag();
						}
						// For input with only a FieldSummaries child, the first check fails, this
						// one matches, and overallSummaries stays null.
						if ("FieldSummaries".equalsIgnoreCase(xmlReader.getLocalName())) {
							_fieldSummaries = new FieldSummaries();
							_fieldSummaries.read(xmlReader);
							xmlReader.nextTag();
						}
						// Both are optional, but OverallSummaries may not follow FieldSummaries
						if ("OverallSummaries".equalsIgnoreCase(xmlReader.getLocalName())) {
							// This error is raised inside build, so the catch below rewraps it as
							// AEQJL0003E.
							throw new DataModelException(new LocMsg(Messages.AEQJL0009E, "OverallSummaries"));
						}
						DatasetSummaries ds = new DatasetSummaries();
						ds.overallSummaries = _overallSummaries;
						ds.fieldSummaries = _fieldSummaries;
						return ds;
					}
				});
				// Assigned only after extraction succeeds, so a parse failure leaves this object
				// unchanged.
				this.overallSummaries = _summaries.overallSummaries;
				this.fieldSummaries = _summaries.fieldSummaries;
			} catch (Exception e) {
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E, "DatasetSummaries"), e);
			}
		}
	}

	@Override
	public String toString() {
		return "DatasetSummaries [overallSummaries=" + overallSummaries + ", fieldSummaries=" + fieldSummaries + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((fieldSummaries == null) ? 0 : fieldSummaries.hashCode());
		result = prime * result + ((overallSummaries == null) ? 0 : overallSummaries.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// instanceof rather than a class check, so instances of anonymous subclasses compare equal
		// to plain instances.
		if (!(obj instanceof DatasetSummaries))
			return false;
		DatasetSummaries other = (DatasetSummaries) obj;
		if (fieldSummaries == null) {
			if (other.fieldSummaries != null)
				return false;
		} else if (!fieldSummaries.equals(other.fieldSummaries))
			return false;
		if (overallSummaries == null) {
			if (other.overallSummaries != null)
				return false;
		} else if (!overallSummaries.equals(other.overallSummaries))
			return false;
		return true;
	}

	/**
	 * Every setter changes the same private instance. build returns a shallow copy, so objects
	 * built earlier are not affected by later setter calls.
	 */
	public static class Builder {

		private DatasetSummaries f;

		public Builder() {
			f = new DatasetSummaries();
		}

		public Builder setOverallSummaries(OverallSummaries overallSummaries) {
			f.overallSummaries = overallSummaries;
			return this;
		}

		public Builder setFieldSummaries(FieldSummaries fieldSummaries) {
			f.fieldSummaries = fieldSummaries;
			return this;
		}

		public DatasetSummaries build() {
			return new DatasetSummaries(f);
		}
	}
}
