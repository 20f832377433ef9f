/*
 * Holds a time display format (name, type, width, decimal places, units separator, padded flag,
 * alignment) and converts it to and from a single TimeFormat XML element whose fields are all
 * attributes. write checks the mandatory fields through validate and then emits each non-null
 * field. read pulls the attributes into a temporary instance, copies them onto this object and
 * only then validates, so a failing read may leave fields already overwritten. Instances can also
 * be assembled with the nested Builder, which hands out copies of its working object, and equals
 * and hashCode cover all seven fields.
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

public class TimeFormat implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {

	protected String name;
	protected TimeFormatType formatType;
	/**
	 * Boxed so an unset width can be told apart from zero; validate rejects null, and read fills
	 * it from the width attribute.
	 */
	protected Integer width;
	protected Integer decimalPlaces;
	protected DateTimeUnitsSeparator separator;
	/**
	 * Primitive, so it defaults to false and is always written; a missing attribute reads back as
	 * false.
	 */
	protected boolean paddedHMS;
	/**
	 * Optional: validate does not require it, write skips it when null, and read leaves it null
	 * when the attribute is absent or unrecognised.
	 */
	protected FormatAlignmentType alignment;

	/**
	 * Default constructor.
	 */
	public TimeFormat() {
	}

	/**
	 * Copy constructor.
	 *
	 * @param t - instance of {@link TimeFormat}
	 */
	public TimeFormat(final TimeFormat t) {
		// A null source leaves every field at its default, the same state the default constructor
		// gives.
		if (t != null) {
			this.name = t.name;
			this.formatType = t.formatType;
			this.width = t.width;
			this.decimalPlaces = t.decimalPlaces;
			this.separator = t.separator;
			this.paddedHMS = t.paddedHMS;
			this.alignment = t.alignment;
		}
	}

	/**
	 * Get name for this object.
	 * 
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get format type for this object.
	 * 
	 * @return format type
	 */
	public TimeFormatType getFormatType() {
		return formatType;
	}

	/**
	 * Get width for this object.
	 * 
	 * @return width
	 */
	public Integer getWidth() {
		return width;
	}

	/**
	 * Get decimal places for this object.
	 * 
	 * @return decimal places
	 */
	public Integer getDecimalPlaces() {
		return decimalPlaces;
	}

	/**
	 * Get separator.
	 * 
	 * @return separator
	 */
	public DateTimeUnitsSeparator getSeparator() {
		return separator;
	}

	/**
	 * Get paddedHMS flag.
	 * 
	 * @return paddedHMS flag
	 */
	public boolean isPaddedHMS() {
		return paddedHMS;
	}

	/**
	 * Get alignment for this object.
	 * 
	 * @return alignment
	 */
	public FormatAlignmentType getAlignment() {
		return alignment;
	}

	/* (non-Javadoc)
	 * @see com.qualara.utilities.format.FormatWriter#write(java.lang.Object)
	 */
	@Override
	public void write(final XMLStreamWriter xmlwriter) {

		try {

			// validate runs before the start tag is written; a DataModelException from validate is
			// not an XMLStreamException, so it leaves this method without being wrapped by the
			// catch below.

			validate();
			xmlwriter.writeStartElement("TimeFormat");

			// name has already passed validate, so the value handed over here is never null.
			XmlUtils.writeIfNotNull(xmlwriter, "name", name);

			if (formatType != null)
				xmlwriter.writeAttribute("formatType", formatType.getValue());

			if (width != null)
				xmlwriter.writeAttribute("width", Integer.toString(width));

			if (decimalPlaces != null)
				xmlwriter.writeAttribute("decimalPlaces", Integer.toString(decimalPlaces));

			if (separator != null)
				xmlwriter.writeAttribute("separator", separator.getValue());

			// Boolean.toString never returns null, so the value handed over is always "true" or
			// "false".
			XmlUtils.writeIfNotNull(xmlwriter, "paddedHMS", Boolean.toString(paddedHMS));

			if (alignment != null)
				xmlwriter.writeAttribute("alignment", alignment.getValue());

			xmlwriter.writeEndElement();
			xmlwriter.flush();

		}

		catch (final XMLStreamException e) {
			// Only stream failures are wrapped here, with AEQJL0002E and no message arguments; the
			// original exception is kept as the cause.
			throw new DataModelException(
					new LocMsg(Messages.AEQJL0002E, new Object[] {}), e);
		}

	}

	/* (non-Javadoc)
	 * @see com.qualara.utilities.format.FormatReader#read(java.lang.Object)
	 */
	@Override
	public void read(final XMLStreamReader reader) {

		// Does nothing unless the reader sits on a TimeFormat start tag, matched
		// case-insensitively, so callers must position the reader first.
		if (reader.isStartElement()
				&& reader.getLocalName().equalsIgnoreCase("TimeFormat")) {

			try {

				// extractElement hands the reader to the builder below, which reads all attributes
				// while still on the start tag and then advances with nextTag.
				final TimeFormat _timeFormat = XmlUtils.extractElement(reader,
						"TimeFormat",
						new XmlUtils.ElementBuilder<TimeFormat>() {

							@Override
							public TimeFormat build(
									final XMLStreamReader xmlReader)
									throws XMLStreamException {
								// collect the data
								final String _name = xmlReader.getAttributeValue(null,
										"name");

								final String _formatType = xmlReader
										.getAttributeValue(null, "formatType");
								final String _width = xmlReader.getAttributeValue(null,
										"width");
								final String _decimalPlaces = xmlReader
										.getAttributeValue(null, "decimalPlaces");
								final String _separator = xmlReader.getAttributeValue(null,
										"separator");
								final String _paddedHMS = xmlReader.getAttributeValue(
										null, "paddedHMS");
								final String _alignment = xmlReader.getAttributeValue(null,
										"alignment");

								// Every attribute must be captured before this call, because
								// nextTag moves the reader off the start element.
								xmlReader.nextTag();

								// An anonymous subclass lets its initializer set the protected
								// fields directly; only its field values are kept, copied onto
								// this object below.
								return new TimeFormat() {
									{
										name = _name;
										// TimeFormatType.fromString returns null for an absent or
										// unknown value such as "H:M", and validate then reports
										// formatType as missing.
										formatType = TimeFormatType.fromString(
												_formatType);
										// parseInt throws NumberFormatException for a missing
										// attribute (null) or text such as "abc", which the catch
										// below wraps; width="8" yields 8.
										width = Integer.parseInt(_width);
										decimalPlaces = Integer.parseInt(_decimalPlaces);
										separator = DateTimeUnitsSeparator.fromString(
												_separator);
										// parseBoolean gives true only for "true" in any letter
										// case; a missing attribute gives false.
										paddedHMS = Boolean.parseBoolean(_paddedHMS);
										alignment = FormatAlignmentType.fromString(
												_alignment);
									}
								};
							}

						});

				// populate the object
				this.name = _timeFormat.name;
				this.formatType = _timeFormat.formatType;
				this.width = _timeFormat.width;
				this.decimalPlaces = _timeFormat.decimalPlaces;
				this.separator = _timeFormat.separator;
				this.paddedHMS = _timeFormat.paddedHMS;
				this.alignment = _timeFormat.alignment;
				
				// Validation runs after the fields are assigned, so on failure this object keeps
				// the partially read values.
				validate();

			}

			catch (final Exception e) {
				// Every failure here, including validate's DataModelException and number parsing
				// errors, is rewrapped with AEQJL0003E and the cause attached.
				throw new DataModelException(
						new LocMsg(Messages.AEQJL0003E, new Object[] {}), e);
			}

		}

	}

	/**
	 * Validate this object.
	 * 
	 * @throws DataModelException
	 */
	protected void validate() throws DataModelException {

		// check mandatory fields
		if (this.name == null) {
			// name, formatType, width, decimalPlaces and separator are required and checked in
			// this order, so only the first missing one is reported; paddedHMS and alignment are
			// not checked.
			throw new DataModelException(new LocMsg(Messages.AEQJL0008E,
					new Object[] { "TimeFormat", "name" }));
		}
		if (this.formatType == null) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0008E,
					new Object[] { "TimeFormat", "formatType" }));
		}
		if (this.width == null) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0008E,
					new Object[] { "TimeFormat", "width" }));
		}
		if (this.decimalPlaces == null) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0008E,
					new Object[] { "TimeFormat", "decimalPlaces" }));
		}
		if (this.separator == null) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0008E,
					new Object[] { "TimeFormat", "separator" }));
		}

	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "TimeFormat [name=" + name + ", formatType=" + formatType
				+ ", width=" + width + ", decimalPlaces=" + decimalPlaces + ", separator=" + separator
				+ ", paddedHMS=" + paddedHMS + ", alignment=" + alignment + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines all seven fields with the multiplier 31; the boolean contributes 1231 for true
		// and 1237 for false, the same values Boolean.hashCode uses.
		result = prime * result + ((alignment == null) ? 0 : alignment.hashCode());
		result = prime * result + ((decimalPlaces == null) ? 0 : decimalPlaces.hashCode());
		result = prime * result + ((formatType == null) ? 0 : formatType.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + (paddedHMS ? 1231 : 1237);
		result = prime * result + ((separator == null) ? 0 : separator.hashCode());
		result = prime * result + ((width == null) ? 0 : width.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// instanceof rather than an exact class check, so the anonymous subclass built in read
		// still compares equal to a plain TimeFormat with the same fields.
		if (!(obj instanceof TimeFormat))
			return false;
		TimeFormat other = (TimeFormat) obj;
		// alignment, formatType and separator are compared by reference, while the Integer and
		// String fields use equals with null handling.
		if (alignment != other.alignment)
			return false;
		if (decimalPlaces == null) {
			if (other.decimalPlaces != null)
				return false;
		} else if (!decimalPlaces.equals(other.decimalPlaces))
			return false;
		if (formatType != other.formatType)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (paddedHMS != other.paddedHMS)
			return false;
		if (separator != other.separator)
			return false;
		if (width == null) {
			if (other.width != null)
				return false;
		} else if (!width.equals(other.width))
			return false;
		return true;
	}

	/**
	 * Builder class for {@link TimeFormat} objects.
	 */
	public static class Builder {

		/**
		 * The working instance is public, so callers may change it directly; each build returns a
		 * fresh copy, so later setter calls do not alter objects already built.
		 */
		public TimeFormat f = new TimeFormat();

		public Builder setName(final String name) {
			f.name = name;
			return this;
		}

		public Builder setFormatType(final TimeFormatType formatType) {
			f.formatType = formatType;
			return this;
		}

		public Builder setWidth(final Integer width) {
			f.width = width;
			return this;
		}

		public Builder setDecimalPlaces(final Integer decimalPlaces) {
			f.decimalPlaces = decimalPlaces;
			return this;
		}

		public Builder setSeparator(final DateTimeUnitsSeparator separator) {
			f.separator = separator;
			return this;
		}

		public Builder setPaddedHMS(final boolean paddedHMS) {
			f.paddedHMS = paddedHMS;
			return this;
		}

		public Builder setAlignment(final FormatAlignmentType alignment) {
			f.alignment = alignment;
			return this;
		}

		public TimeFormat build() {
			// build does not validate; missing mandatory fields surface only when write is called.
			return new TimeFormat(f);
		}

	}

}
