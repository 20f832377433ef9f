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

/**
 * Model for a date format describing date and time  structures of dates. 
 */
public class DateFormat implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {

	protected String name;
	protected DateFormatType formatType;
	protected Integer width;
	protected Integer decimalPlaces;
	protected DateTimeUnitsSeparator separator;
	protected boolean twoDigitYear;
	protected boolean namesLocal;
	protected FormatAlignmentType alignment;
	protected TimeFormat timeFormat;

	private final String pattern = "DateFormat named \"{0}\" requires a {1}.";

	public DateFormat() {
	}

	/**
	 * Copy constructor.  Used by the Builder to centralize object building.
	 * 
	 * @param source copy source
	 */
	public DateFormat(DateFormat source) {
		if (source != null) {
			this.name = source.name;
			this.formatType = source.formatType;
			this.width = source.width;
			this.decimalPlaces = source.decimalPlaces;
			this.separator = source.separator;
			this.twoDigitYear = source.twoDigitYear;
			this.namesLocal = source.namesLocal;
			this.alignment = source.alignment;
			this.timeFormat = source.timeFormat;
		}
	}

	/**
	 * Get the name of the DateFormat object.
	 * 
	 * @return The name of the DateFormat object
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get the type of the format of the date format.
	 * 
	 * @return The type of the format of the date format
	 */
	public DateFormatType getFormatType() {
		return formatType;
	}

	/**
	 * Get the width of the date format.
	 * 
	 * @return The width of the date format
	 */
	public Integer getWidth() {
		return width;
	}

	/**
	 * Get the number of decimal places in the date format.
	 * 
	 * @return The number of decimal places
	 */
	public Integer getDecimalPlaces() {
		return decimalPlaces;
	}

	/**
	 * Get the symbol used to separate units of date and time.
	 * 
	 * @return The symbol used to separate units of date and time
	 */
	public DateTimeUnitsSeparator getSeparator() {
		return separator;
	}

	
	/**
	 * Get whether the two digit year should be used.
	 * 
	 * @return the two digit year flag
	 */
	public boolean isTwoDigitYear() {
		return twoDigitYear;
	}

	/**
	 * Get whether local names of months and days are used.
	 * 
	 * @return The locale names of months and days are used flag
	 */
	public boolean isNamesLocal() {
		return namesLocal;
	}

	/**
	 * Get the alignment of the date format.
	 * 
	 * @return The alignment of the date format
	 */
	public FormatAlignmentType getAlignment() {
		return alignment;
	}

	/**
	 * Get the time format, if any, used by the time in the date.
	 * 
	 * @return The time format used by the date, if any
	 */
	public TimeFormat getTimeFormat() {
		return timeFormat;
	}
	
	/**
	 * Validates before the element is started, so a failed validation writes nothing. Required
	 * values are name, formatType, width, decimalPlaces and separator; alignment and timeFormat
	 * are written only when present.
	 */
	@Override
	public void write(XMLStreamWriter xmlwriter) {
		try {
			// Must run before the attribute writes: width and decimalPlaces are unboxed and the
			// enums are dereferenced, so a missing value would otherwise fail with a
			// NullPointerException instead of a DataModelException naming the field.
			validate();
			xmlwriter.writeStartElement("DateFormat");
			
			xmlwriter.writeAttribute("name", this.name);
			xmlwriter.writeAttribute("formatType", this.formatType.getValue());
			xmlwriter.writeAttribute("width", Integer.toString(this.width));
			xmlwriter.writeAttribute("decimalPlaces", Integer.toString(this.decimalPlaces));
			xmlwriter.writeAttribute("separator", this.separator.getValue());
			xmlwriter.writeAttribute("twoDigitYear", Boolean.toString(this.twoDigitYear));			
			xmlwriter.writeAttribute("namesLocal", Boolean.toString(this.namesLocal));
			if (this.alignment != null) {
				xmlwriter.writeAttribute("alignment", this.alignment.getValue());				
			}
			
			XmlUtils.writeIfNotNull(xmlwriter, this.timeFormat);
			xmlwriter.writeEndElement();
			// Flushes after every element, so nested writes each push output through to the
			// underlying stream.
			xmlwriter.flush();
		} catch (XMLStreamException e) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E, new Object[] {"DateFormat"}), e);
		}		
	}

	@Override
	public void read(XMLStreamReader reader) {
		// Any other position of the reader is ignored silently and this object stays unchanged.
		// The element name is matched case-insensitively.
		if (reader.isStartElement() && reader.getLocalName().equalsIgnoreCase("DateFormat")) {
			try {
				DateFormat dateFormat = XmlUtils.extractElement(reader, "DateFormat", new XmlUtils.ElementBuilder<DateFormat>() {					
					@Override
					public DateFormat build(XMLStreamReader xmlReader) throws XMLStreamException {
						final String _name = xmlReader.getAttributeValue(null, "name");
						final String _formatType = xmlReader.getAttributeValue(null, "formatType");
						final String _width = xmlReader.getAttributeValue(null, "width");
						final String _decimalPlaces = xmlReader.getAttributeValue(null, "decimalPlaces");
						final String _separator = xmlReader.getAttributeValue(null, "separator");
						final String _twoDigitYear = xmlReader.getAttributeValue(null, "twoDigitYear");
						final String _namesLocal = xmlReader.getAttributeValue(null, "namesLocal");
						final String _alignment = xmlReader.getAttributeValue(null, "alignment");

						// Only these two boolean attributes are checked here because
						// Boolean.parseBoolean would quietly turn a missing value into false; the
						// other required values are checked by validate afterwards.
						if (_namesLocal == null) {
							throw new DataModelException(new LocMsg(Messages.AEQJL0004E, new Object[] {"DataModel", "namesLocal"}));
						}
						
						if (_twoDigitYear == null) {
							throw new DataModelException(new LocMsg(Messages.AEQJL0004E, new Object[] {"DataModel", "twoDigitYear"}));
						}
						
						// Moves past the DateFormat start tag to either a nested TimeFormat start
						// or the DateFormat end tag.
						xmlReader.nextTag();
						
						TimeFormat _timeFormat;
						if ("TimeFormat".equalsIgnoreCase(xmlReader.getLocalName())) {
							_timeFormat = new TimeFormat();
							_timeFormat.read(xmlReader);
							// Moves past the TimeFormat element so the reader is left on the
							// DateFormat end tag in both branches.
							xmlReader.nextTag();
						}
						else {
							_timeFormat = null;
						}
						
						return new DateFormat() {							
							{ 								
								name = _name;
								// The fromString lookups return null for an unknown or missing
								// value, and validate then reports the missing field. A missing
								// width or decimalPlaces instead makes parseInt throw
								// NumberFormatException, which surfaces as the generic read error.
								formatType = DateFormatType.fromString(_formatType);
								width = Integer.parseInt(_width);
								decimalPlaces = Integer.parseInt(_decimalPlaces);
								separator = DateTimeUnitsSeparator.fromString(_separator);
								twoDigitYear = Boolean.parseBoolean(_twoDigitYear);
								namesLocal = Boolean.parseBoolean(_namesLocal);
								alignment = FormatAlignmentType.fromString(_alignment);
								timeFormat = _timeFormat;
							}};
					}
				});
				// Fields are copied only after the whole element parses, so a failure while
				// building leaves this object untouched. A failure in validate, however, happens
				// after the copy.
				name = dateFormat.name;
				formatType = dateFormat.formatType;
				width = dateFormat.width;
				decimalPlaces = dateFormat.decimalPlaces;
				separator = dateFormat.separator;
				twoDigitYear = dateFormat.twoDigitYear;
				namesLocal = dateFormat.namesLocal;
				alignment = dateFormat.alignment;
				timeFormat = dateFormat.timeFormat;
				
				validate();
			}
			catch (Exception e) {
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E, new Object[] {"DateFormat"}), e);
			}
		}
	}

	/**
	 * Only checks for null. Negative widths or decimal places and an empty name all pass. The
	 * messages name "DataModel" as the owner.
	 */
	protected void validate() throws DataModelException {
		if (name == null) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0004E, new Object[] {"DataModel", "name"}));
		}
		
		if (formatType == null) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0004E, new Object[] {"DataModel", "formatType"}));
		}
		
		if (width == null) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0004E, new Object[] {"DataModel", "width"}));
		}
		
		if (decimalPlaces == null) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0004E, new Object[] {"DataModel", "decimalPlaces"}));
		}
		
		if (separator == null) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0004E, new Object[] {"DataModel", "separator"}));
		}		
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DateFormat [name=").append(name).append(", formatType=").append(formatType).append(", width=").append(width)
				.append(", decimalPlaces=").append(decimalPlaces).append(", separator=").append(separator).append(", twoDigitYear=")
				.append(twoDigitYear).append(", namesLocal=").append(namesLocal).append(", alignment=").append(alignment)
				.append(", timeFormat=").append(timeFormat).append(", pattern=").append(pattern).append("]");
		return sb.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((alignment == null) ? 0 : alignment.hashCode());
		result = prime * result + ((decimalPlaces == null) ? 0 : decimalPlaces.hashCode());
		result = prime * result + ((formatType == null) ? 0 : formatType.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + (namesLocal ? 1231 : 1237);
		result = prime * result + ((pattern == null) ? 0 : pattern.hashCode());
		result = prime * result + ((separator == null) ? 0 : separator.hashCode());
		result = prime * result + ((timeFormat == null) ? 0 : timeFormat.hashCode());
		result = prime * result + (twoDigitYear ? 1231 : 1237);
		result = prime * result + ((width == null) ? 0 : width.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Anonymous subclasses, such as the one created in read, compare equal to plain instances
		// with the same values.
		if (!(obj instanceof DateFormat))
			return false;
		DateFormat other = (DateFormat) obj;
		// Enum fields are compared by identity, which matches equals for enums.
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
		if (namesLocal != other.namesLocal)
			return false;
		if (pattern == null) {
			if (other.pattern != null)
				return false;
		} else if (!pattern.equals(other.pattern))
			return false;
		if (separator != other.separator)
			return false;
		if (timeFormat == null) {
			if (other.timeFormat != null)
				return false;
		} else if (!timeFormat.equals(other.timeFormat))
			return false;
		if (twoDigitYear != other.twoDigitYear)
			return false;
		if (width == null) {
			if (other.width != null)
				return false;
		} else if (!width.equals(other.width))
			return false;
		return true;
	}

	/**
	 * Builder to facilitate the creation of a DateFormat object.
	 */
	public static class Builder {
		/**
		 * One mutable instance shared by all setter calls; build copies it, so later setter calls
		 * do not change objects already built. The TimeFormat reference is shared, not copied.
		 */
		private DateFormat format;

		/**
		 * Create a Builder to facilitate creating a DateFormat object.
		 */
		public Builder() {
			this.format= new DateFormat();
		}

		/**
		 * Set the name.
		 * 
		 * @param name the name 
		 * @return current Builder instance for method chaining
		 */
		public Builder setName(String name) {
			format.name = name;
			return this;
		}

		/**
		 * Set the Date format type.
		 * 
		 * @param formatType the Date format type
		 * @return current Builder instance for method chaining
		 */
		public Builder setFormatType(DateFormatType formatType) {
			format.formatType = formatType;
			return this;				
		}

		/**
		 * Set the width.
		 * 
		 * @param width the width
		 * @return current Builder instance for method chaining
		 */
		public Builder setWidth(Integer width) {
			format.width = width;
			return this;				
		}

		/**
		 * Set the number of decimal places.
		 * 
		 * @param decimalPlaces the number of decimal places
		 * @return current Builder instance for method chaining
		 */
		public Builder setDecimalPlaces(Integer decimalPlaces) {
			format.decimalPlaces = decimalPlaces;
			return this;				
		}

		/**
		 * Set the date/time unit separator.
		 * 
		 * @param separator the separator type
		 * @return current Builder instance for method chaining
		 */
		public Builder setSeparator(DateTimeUnitsSeparator separator) {
			format.separator = separator;
			return this;				
		}

		/**
		 * Set whether the format uses two digit years. 
		 * 
		 * @param twoDigitYear true if two digit years are used
		 * @return current Builder instance for method chaining
		 */
		public Builder setTwoDigitYear(boolean twoDigitYear) {
			format.twoDigitYear = twoDigitYear;
			return this;				
		}

		/**
		 * Set whether the names for the day/month are local. 
		 * 
		 * @param namesLocal true if the names for the day/month are local
		 * @return current Builder instance for method chaining
		 */
		public Builder setNamesLocal(boolean namesLocal) {
			format.namesLocal = namesLocal;
			return this;				
		}

		/**
		 * Set alignment type for the date.
		 * 
		 * @param alignment the alignment of the date
		 * @return current Builder instance for method chaining
		 */
		public Builder setAlignment(FormatAlignmentType alignment) {
			format.alignment = alignment;
			return this;				
		}

		/**
		 * Set the time format associated with this date format.
		 * 
		 * @param timeFormat the time format for the date
		 * @return current Builder instance for method chaining
		 */
		public Builder setTimeFormat(TimeFormat timeFormat) {
			format.timeFormat = timeFormat;
			return this;				
		}

		/**
		 * Returns a new DateFormat object copied from the builder's state.
		 * 
		 * @return the new DateFormat object
		 */
		public DateFormat build() {
			// No validation happens here. Missing required values are only detected when the
			// object is written.
			return new DateFormat(format);
		}
	}

}
