/*
 * A display label in one language, written as an empty DisplayLabel element whose value attribute
 * holds the label and whose lang attribute holds the bare language code. A missing lang reads as
 * English.
 */
package com.qualara.datamodel;

import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.datamodel.i18n.Messages;
import com.qualara.utilities.format.FormatReader;
import com.qualara.utilities.format.FormatWriter;
import com.qualara.utilities.i18n.LocMsg;
import com.qualara.xml.XmlUtils;

import java.util.Locale;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Only the language is written, so a locale with a country, such as en_GB, reads back as plain en
 * and no longer equals the original.
 */
public class DisplayLabel implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {

	protected String label;
	protected Locale locale;

	public DisplayLabel() {
	}

	public String getLabel() {
		return label;
	}

	public Locale getLocale() {
		return locale;
	}

	@Override
	public void write(XMLStreamWriter xmlwriter) {
		try {
			xmlwriter.writeStartElement("DisplayLabel");
			XmlUtils.writeIfNotNull(xmlwriter, "value", label);
			XmlUtils.writeIfNotNull(xmlwriter, "lang", locale == null ? null : locale.getLanguage());
			xmlwriter.writeEndElement();
			xmlwriter.flush();
		} catch (Exception e) {
			// Any failure, including an XMLStreamException from the writer, is rethrown as a
			// DataModelException with code AEQJL0002E and the element name, keeping the original
			// as its cause.
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E, "DisplayLabel"), e);
		}
	}

	/**
	 * Reads the DisplayLabel element the reader is on and leaves the reader on its end tag.
	 */
	@Override
	public void read(XMLStreamReader reader) {
		// On any other tag the call does nothing, and the label and locale keep their values; the
		// element name matches ignoring case.
		if (reader.isStartElement() && reader.getLocalName().equalsIgnoreCase("DisplayLabel")) {
			try {
				DisplayLabel _displayLabel = XmlUtils.extractElement(reader, "DisplayLabel",
						new XmlUtils.ElementBuilder<DisplayLabel>() {
							@Override
							public DisplayLabel build(XMLStreamReader xmlReader) throws XMLStreamException {
								final String _value = xmlReader.getAttributeValue(null, "value");
								final String _lang = xmlReader.getAttributeValue(null, "lang");
								// An anonymous subclass whose initializer sets the protected
								// fields; its values are copied into this object below.
								return new DisplayLabel() {
									{
										label = _value;
										// A missing lang attribute gives Locale.ENGLISH, so a
										// label written with a null locale reads back as English
										// instead of null.
										locale = _lang == null ? Locale.ENGLISH : new Locale(_lang);
									}
								};
							}
						});
				this.label = _displayLabel.label;
				this.locale = _displayLabel.locale;
			} catch (Exception e) {
				// Read failures, including those from extractElement, become AEQJL0003E with the
				// element name.
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E, "DisplayLabel"), e);
			}
		}
	}

	@Override
	public String toString() {
		return "DisplayLabel [label=" + label + ", locale=" + locale + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((label == null) ? 0 : label.hashCode());
		result = prime * result + ((locale == null) ? 0 : locale.hashCode());
		return result;
	}

	/**
	 * The instanceof test lets the anonymous subclasses built by read compare equal to a plain
	 * DisplayLabel holding the same label and locale.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof DisplayLabel))
			return false;
		DisplayLabel other = (DisplayLabel) obj;
		if (label == null) {
			if (other.label != null)
				return false;
		} else if (!label.equals(other.label))
			return false;
		if (locale == null) {
			if (other.locale != null)
				return false;
		} else if (!locale.equals(other.locale))
			return false;
		return true;
	}
}
