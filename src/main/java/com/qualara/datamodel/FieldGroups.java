/*
 * Holds an ordered list of FieldGroup objects and converts it to and from a FieldGroups XML
 * element, which carries a count attribute and then one child per group. toXmlString and
 * fromXmlString wrap write and read with StAX factories. Both directions turn failures into
 * DataModelException. The list is filled through the copy constructor, the Builder or read, and
 * iteration exposes it read-only.
 */
package com.qualara.datamodel;

import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.datamodel.i18n.Messages;
import com.qualara.datamodel.validation.DataModelValidationException;
import com.qualara.utilities.format.FormatReader;
import com.qualara.utilities.format.FormatWriter;
import com.qualara.utilities.i18n.LocMsg;
import com.qualara.xml.XmlUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * An object for holding an ordered list of <b>FieldGroup</b>.
 *
 * @see {@link FieldGroup} for more documentation
 */
public class FieldGroups implements Iterable<FieldGroup>, FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {
	/**
	 * Protected so that the anonymous subclass built in read and the nested Builder can set it or
	 * append to it directly. Insertion order is the order written to XML and the order compared by
	 * equals.
	 */
	protected List<FieldGroup> fieldGroups = new ArrayList<FieldGroup>();

	public FieldGroups() {

	}

	/**
	 * Shallow copy: the new list holds the same FieldGroup instances as f, so a change to a group
	 * is seen through both objects. A null argument gives an empty object.
	 */
	public FieldGroups(FieldGroups f) {
		if (f != null) {
			this.fieldGroups.addAll(f.fieldGroups);
		}
	}

	@Override
	public Iterator<FieldGroup> iterator() {
		// The view rejects remove through the iterator, so callers cannot shrink the list while
		// walking it.
		return Collections.unmodifiableCollection(fieldGroups).iterator();
	}

	public int getCount() {
		// A null list counts as empty, matching write, which then emits count 0.
		return fieldGroups == null ? 0 : fieldGroups.size();
	}

	/**
	 * Create an XML String representation of a FieldGroups object
	 *
	 * @return the XML representation of a FieldGroups object
	 * @throws DataModelException
	 *             if there is an XML stream creation or serialization problem
	 */
	public String toXmlString() {
		try {
			StringWriter sw = XmlUtils.newXMLStringWriter();
			write(XMLOutputFactory.newInstance().createXMLStreamWriter(sw));
			return sw.toString();
		} catch (Exception e) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E), e);
		}
	}

	/**
	 * Create a FieldGroups object from an XML string
	 *
	 * @param xml
	 *            an XML string representation of a FieldGroups object
	 * @return the FieldGroups object
	 * @throws DataModelException
	 *             if there is an XML stream creation or deserialization problem
	 */
	public static FieldGroups fromXmlString(String xml) {
		try {
			FieldGroups f = new FieldGroups();
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// DTD support and external entity resolution are switched off before the reader is
			// created, because factory properties only affect readers made afterwards.
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLStreamReader reader = factory.createXMLStreamReader(new StringReader(xml));
			// Advances past the prolog to the root start tag. read only acts on a FieldGroups
			// start element, so any other root yields an empty object.
			reader.nextTag();
			f.read(reader);
			return f;

		} catch (DataModelValidationException dmve) {
			// Validation errors pass through unwrapped so callers keep their specific type; every
			// other failure becomes AEQJL0003E.
			throw dmve;
		} catch (Exception e) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0003E), e);

		}
	}

	@Override
	public void write(XMLStreamWriter xmlwriter) {
		try {
			xmlwriter.writeStartElement("FieldGroups");
			// count is the list size; for example, three groups write count="3" followed by three
			// FieldGroup children in list order.
			xmlwriter.writeAttribute("count", fieldGroups == null ? "0" : Integer.toString(fieldGroups.size()));
			if (fieldGroups != null) {
				for (int i = 0; i < fieldGroups.size(); i++) {
					fieldGroups.get(i).write(xmlwriter);
				}
			}
			xmlwriter.writeEndElement();
			xmlwriter.flush();
		} catch (Exception e) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E, "FieldGroups"), e);
		}
	}

	@Override
	public void read(final XMLStreamReader reader) {
		// When the reader is not on a FieldGroups start tag, the call does nothing and the current
		// list is kept.
		if (reader.isStartElement() && reader.getLocalName().equalsIgnoreCase("FieldGroups")) {
			try {
				FieldGroups _fieldGroups = XmlUtils.extractElement(reader, "FieldGroups",
						new XmlUtils.ElementBuilder<FieldGroups>() {
							@Override
							public FieldGroups build(XMLStreamReader xmlReader) throws XMLStreamException {
								final List<FieldGroup> _fg = XmlUtils.extractElements(reader, "FieldGroups",
										"FieldGroup",
										new XmlUtils.ElementBuilder<FieldGroup>() {
											@Override
											public FieldGroup build(XMLStreamReader xmlReader) throws XMLStreamException {
												FieldGroup _fieldGroup = new FieldGroup();

												_fieldGroup.read(xmlReader);
												return _fieldGroup;
											}
										});

								// An anonymous subclass with an instance initializer serves only
								// to carry the parsed list out of the builder.
								return new FieldGroups() {
									{
										fieldGroups = _fg;
									}
								};

							}
						});
				// The list is replaced, not merged, and only after parsing succeeds, so a failure
				// leaves the previous content untouched.
				this.fieldGroups = _fieldGroups.fieldGroups;
			} catch (Exception e) {
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E, "FieldGroups"), e);
			}
		}
	}

	@Override
	public String toString() {
		return "FieldGroups [fieldGroups=" + fieldGroups + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hash and equality depend only on the list, so two objects holding equal groups in the
		// same order are equal. The instanceof check lets subclass instances match as well.
		result = prime * result + ((this.fieldGroups == null) ? 0 : this.fieldGroups.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof FieldGroups))
			return false;
		FieldGroups other = (FieldGroups) obj;
		if (this.fieldGroups == null) {
			if (other.fieldGroups != null)
				return false;
		} else if (!this.fieldGroups.equals(other.fieldGroups))
			return false;
		return true;
	}

	/**
	 * A builder class for FieldGroups objects
	 */
	public static class Builder {
		private FieldGroups f = new FieldGroups();

		public Builder addFieldGroup(FieldGroup fieldGroup) {
			f.fieldGroups.add(fieldGroup);
			return this;
		}

		public Builder addFieldGroups(Collection<FieldGroup> fieldGroups) {
			// A null collection makes ArrayList.addAll throw NullPointerException.
			f.fieldGroups.addAll(fieldGroups);
			return this;
		}

		public FieldGroups build() {
			// build returns a copy, so groups added to the Builder later do not change objects
			// already built, and the Builder can be reused.
			return new FieldGroups(f);
		}
	}

}
