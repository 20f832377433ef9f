/*
 * Groups five optional format objects and an optional named-format string, and converts them to
 * and from a FieldFormat XML element. write emits useNamedFormat as an attribute and each non-null
 * format as a child in a fixed order. read hands the element to XmlUtils.extractElement with a
 * callback that collects children by name into a temporary FieldFormat, then copies its six values
 * onto this object. Unlike Field, neither path runs validation. Equality and hashing cover all six
 * members.
 */
package com.qualara.datamodel;

import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.datamodel.i18n.Messages;
import com.qualara.utilities.format.FormatReader;
import com.qualara.utilities.format.FormatWriter;
import com.qualara.utilities.i18n.LocMsg;
import com.qualara.xml.XmlUtils;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class FieldFormat implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {
	/**
	 * Each member is optional: a null one is left out of the XML and comes back null after read.
	 */
	protected NumberFormat numberFormat;
	protected DecoratedFormat decoratedFormat;
	protected DateFormat dateFormat;
	protected TimeFormat timeFormat;
	protected StringFormat stringFormat;
	protected String useNamedFormat;
	
	public FieldFormat(){
		super();
	}
	
	/**
	 * Shallow copy: the five format objects are shared with the source, not cloned. A null source
	 * gives an empty FieldFormat.
	 */
	public FieldFormat(FieldFormat f) {
		if (f != null) {
			this.numberFormat = f.numberFormat;
			this.decoratedFormat = f.decoratedFormat;
			this.dateFormat = f.dateFormat;
			this.timeFormat = f.timeFormat;
			this.stringFormat = f.stringFormat;
			this.useNamedFormat = f.useNamedFormat;
		}
	}

	public NumberFormat getNumberFormat() {
		return numberFormat;
	}

	public DecoratedFormat getDecoratedFormat() {
		return decoratedFormat;
	}

	public DateFormat getDateFormat() {
		return dateFormat;
	}

	public TimeFormat getTimeFormat() {
		return timeFormat;
	}

	public StringFormat getStringFormat() {
		return stringFormat;
	}

	public String getUseNamedFormat() {
		return useNamedFormat;
	}


	/**
	 * Children are written in a fixed order, but read matches them by name, so any order is
	 * accepted on input. Failures are wrapped with AEQJL0002E.
	 */
	@Override
	public void write(XMLStreamWriter xmlwriter) {
		try {
			xmlwriter.writeStartElement("FieldFormat");
			XmlUtils.writeIfNotNull(xmlwriter, "useNamedFormat", this.useNamedFormat);
			XmlUtils.writeIfNotNull(xmlwriter, numberFormat);
			XmlUtils.writeIfNotNull(xmlwriter, decoratedFormat);
			XmlUtils.writeIfNotNull(xmlwriter, dateFormat);
			XmlUtils.writeIfNotNull(xmlwriter, timeFormat);
			XmlUtils.writeIfNotNull(xmlwriter, stringFormat);
			xmlwriter.writeEndElement(); 
			xmlwriter.flush();
		} catch (Exception ex) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E, "FieldFormat"), ex);
		}
	}
	
	@Override
	public void read(XMLStreamReader reader) {
		// Does nothing unless the reader is on a FieldFormat start element, in any letter case.
		if (reader.isStartElement() && reader.getLocalName().equalsIgnoreCase("FieldFormat")) {
			try {
				FieldFormat _fieldFormat = XmlUtils.extractElement(reader, "FieldFormat", new XmlUtils.ElementBuilder<FieldFormat>() {

					@Override
					public FieldFormat build(XMLStreamReader xmlReader) throws XMLStreamException {
						// Read before nextTag, because attributes are only available while the
						// reader is on the start element.
						final String _useNamedFormat = xmlReader.getAttributeValue(null, "useNamedFormat");

						// Position the reader on the next element and use its callback functions
						xmlReader.nextTag();
						// Each stays null unless its child appears. Example: an empty FieldFormat
						// element puts nextTag straight on its end tag, so the loop never runs and
						// every format stays null.
						NumberFormat _numberFormat = null;
						DecoratedFormat _decoratedFormat = null;
						DateFormat _dateFormat = null;
						TimeFormat _timeFormat = null;
						StringFormat _stringFormat = null;

						// Each format child is read in turn, up to the FieldFormat end tag.
						while (!"FieldFormat".equalsIgnoreCase(xmlReader.getLocalName())) {
							// A repeated child replaces the earlier one, so the last of each kind
							// wins; an unrecognised element name gets no reader call.
							if ("NumberFormat".equalsIgnoreCase(xmlReader.getLocalName())) {
								_numberFormat= new NumberFormat();
								_numberFormat.read(xmlReader);
							}else if ("DecoratedFormat".equalsIgnoreCase(xmlReader.getLocalName())) {
								_decoratedFormat = new DecoratedFormat();
								_decoratedFormat.read(xmlReader);
							}else if ("DateFormat".equalsIgnoreCase(xmlReader.getLocalName())) {
								_dateFormat = new DateFormat();
								_dateFormat.read(xmlReader);
							}else if ("TimeFormat".equalsIgnoreCase(xmlReader.getLocalName())) {
								_timeFormat = new TimeFormat();
								_timeFormat.read(xmlReader);
							}else if ("StringFormat".equalsIgnoreCase(xmlReader.getLocalName())) {
								_stringFormat = new StringFormat();
								_stringFormat.read(xmlReader);
							}

							// Advances past the end of the inner format, onto the next format or the
							// FieldFormat end tag, as extractElement is given that element name.
							xmlReader.nextTag();
						}
						 
						// The temporary result is an anonymous subclass whose initializer sets
						// useNamedFormat; only its values are copied out below, so this object
						// keeps its own class.
						FieldFormat _fieldFormat = new FieldFormat(){
							{ 
								this.useNamedFormat = _useNamedFormat;
							}
						};
						_fieldFormat.numberFormat = _numberFormat;
						_fieldFormat.decoratedFormat = _decoratedFormat;
						_fieldFormat.dateFormat = _dateFormat;
						_fieldFormat.timeFormat = _timeFormat;
						_fieldFormat.stringFormat = _stringFormat;
						return _fieldFormat;
					}
				});
				// All six members are replaced, so a format set before read but absent from the
				// XML becomes null.
				this.useNamedFormat = _fieldFormat.useNamedFormat;
				this.numberFormat = _fieldFormat.numberFormat;
				this.decoratedFormat = _fieldFormat.decoratedFormat;
				this.dateFormat = _fieldFormat.dateFormat;
				this.timeFormat = _fieldFormat.timeFormat;
				this.stringFormat = _fieldFormat.stringFormat;
				
			} catch (Exception e) {
				// Runtime failures from the inner format readers are caught here too and wrapped
				// with AEQJL0003E.
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E, "FieldFormat"), e);
			}
		}
	}


	/**
	 * Covers the same six members as equals, each null-safe, so equal formats hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((dateFormat == null) ? 0 : dateFormat.hashCode());
		result = prime * result + ((decoratedFormat == null) ? 0 : decoratedFormat.hashCode());
		result = prime * result + ((numberFormat == null) ? 0 : numberFormat.hashCode());
		result = prime * result + ((stringFormat == null) ? 0 : stringFormat.hashCode());
		result = prime * result + ((timeFormat == null) ? 0 : timeFormat.hashCode());
		result = prime * result + ((useNamedFormat == null) ? 0 : useNamedFormat.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An instanceof test rather than a class comparison, so the anonymous subclass built
		// during read can equal a plain FieldFormat with the same values.
		if (!(obj instanceof FieldFormat))
			return false;
		FieldFormat other = (FieldFormat) obj;
		if (dateFormat == null) {
			if (other.dateFormat != null)
				return false;
		} else if (!dateFormat.equals(other.dateFormat))
			return false;
		if (decoratedFormat == null) {
			if (other.decoratedFormat != null)
				return false;
		} else if (!decoratedFormat.equals(other.decoratedFormat))
			return false;
		if (numberFormat == null) {
			if (other.numberFormat != null)
				return false;
		} else if (!numberFormat.equals(other.numberFormat))
			return false;
		if (stringFormat == null) {
			if (other.stringFormat != null)
				return false;
		} else if (!stringFormat.equals(other.stringFormat))
			return false;
		if (timeFormat == null) {
			if (other.timeFormat != null)
				return false;
		} else if (!timeFormat.equals(other.timeFormat))
			return false;
		if (useNamedFormat == null) {
			if (other.useNamedFormat != null)
				return false;
		} else if (!useNamedFormat.equals(other.useNamedFormat))
			return false;
		return true;
	}
	@Override
	public String toString() {
		return "FieldFormat [numberFormat=" + numberFormat + ", decoratedFormat=" + decoratedFormat + ", dateFormat="
				+ dateFormat + ", timeFormat=" + timeFormat + ", stringFormat=" + stringFormat + ", useNamedFormat="
				+ useNamedFormat + "]";
	}

	/**
	 * Setters fill one draft FieldFormat, and build returns a shallow copy through the copy
	 * constructor, so later setter calls do not change formats already built.
	 */
	public static class Builder {
		private FieldFormat f;

		public Builder() {
			this.f = new FieldFormat();
		}

		public Builder setNumberFormat(NumberFormat numberFormat) {
			f.numberFormat = numberFormat;
			return this;
		}

		public Builder setDecoratedFormat(DecoratedFormat decoratedFormat) {
			f.decoratedFormat = decoratedFormat;
			return this;
		}

		public Builder setDateFormat(DateFormat dateFormat) {
			f.dateFormat = dateFormat;
			return this;
		}

		public Builder setTimeFormat(TimeFormat timeFormat) {
			f.timeFormat = timeFormat;
			return this;
		}

		public Builder setStringFormat(StringFormat stringFormat) {
			f.stringFormat = stringFormat;
			return this;
		}

		public Builder setUseNamedFormat(String useNamedFormat) {
			f.useNamedFormat = useNamedFormat;
			return this;
		}

		public FieldFormat build() {
			return new FieldFormat(f);
		}
	}
	
}
