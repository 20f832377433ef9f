/*
 * Models a data-model field as a BaseField plus an optional nested BaseField, and converts it to
 * and from a single Field XML element. The element carries the simple properties as attributes and
 * the content and nested base field as child elements. toXmlString runs write over a string-backed
 * StAX writer. fromXmlString builds a reader with DTDs and external entities turned off, moves it
 * to the first tag and hands it to read. write validates before emitting anything, read validates
 * after filling the members, and isUserMissing tests a value against the missing-value rules in
 * the field's content.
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

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Field extends BaseField implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {
	private static final Logger log = LogManager.getLogger(Field.class);
	
	/**
	 * Nested base field, emitted as the last child element; equals and hashCode compare it on top
	 * of BaseField's own state.
	 */
	protected BaseField baseField;

	public Field() {
		super();
	}

	/**
	 * The nested baseField is shared by reference, not cloned; with a null argument it stays null.
	 */
	public Field(Field f) {
		super(f);
		if (f != null) {
			this.baseField = f.baseField;
		}
	}

	/**
	 * Sets only these four properties and runs no validation.
	 */
	public Field(final String name, final Measure measure, final Storage storage, final Role role) {
		this.name = name;
		this.measure = measure;
		this.storage = storage;
		this.role = role;
	}
	
	/**
	 * Any exception, including the DataModelException that write already throws, is wrapped again
	 * with AEQJL0002E.
	 */
	public String toXmlString() {
		try {
			StringWriter sw = XmlUtils.newXMLStringWriter();
			write(XMLOutputFactory.newInstance().createXMLStreamWriter(sw));
			String xml = sw.toString();
			if (log.isEnabled(Level.DEBUG)) {
				log.debug("Field.toXMLString: fieldName=" + this.name + ", xml=" + xml);
			}
			return xml;
		} catch (Exception e) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E), e);
		}
	}

	public static Field fromXmlString(String xml) {
		try {
			if (log.isEnabled(Level.DEBUG)) {
				log.debug("Field.fromXmlString: Entry " + "xml=" + xml);
			}
			Field f = new Field();
			XMLInputFactory xmlFactoryInstance = XMLInputFactory.newInstance();
			// An implementation that rejects either property throws here, and the outer catch
			// wraps it.
			xmlFactoryInstance.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			xmlFactoryInstance.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			if (log.isEnabled(Level.DEBUG)) {
				log.debug("Field.fromXmlString: xmlFactoryInstance type = " + xmlFactoryInstance.getClass().getName());
			}
			try {
				// Woodstox is looked up reflectively because it may not be on the runtime classpath;
				// other factory implementations are left untouched.
				Class wstxInputPropertiesClass = Class.forName("com.ctc.wstx.api.WstxInputProperties");
				java.lang.reflect.Field parsingModeFragmentField = wstxInputPropertiesClass.getField("PARSING_MODE_FRAGMENT");
				Object parsingMode = parsingModeFragmentField.get(wstxInputPropertiesClass.newInstance());
				xmlFactoryInstance.setProperty("com.ctc.wstx.fragmentMode", parsingMode);
				if (log.isEnabled(Level.DEBUG)) {
					log.debug("Field.fromXmlString: fragmentMode set");
				}
			} catch (Throwable t) {
				if (log.isEnabled(Level.DEBUG)) {
					log.debug("Field.fromXmlString: Unable to set fragmentMode", t);
				}
				// Don't fail just because we didn't set fragmentMode.
			}
			XMLStreamReader reader = xmlFactoryInstance.createXMLStreamReader(new StringReader(xml));
			// nextTag moves from the document start to the root element. If the root is not named
			// Field in some letter case, read leaves f untouched and a default Field is returned
			// without error.
			reader.nextTag();
			f.read(reader);
			return f;
		} catch (DataModelValidationException dmve) {
			// A validation failure passes through unwrapped, so callers can tell invalid content
			// from malformed XML.
			throw dmve;
		} catch (Exception e) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0003E, "Fields"), e);
		}
	}

	public BaseField getBaseField() {
		return baseField;
	}

	/**
	 * Rules run in order: null and blank checks, then listed plain values, then the numeric range,
	 * and the first match returns true. With no content, no MissingValues or no matching rule, the
	 * result is false. Example: with only a range of 0 to 10, the Integer 7 becomes 7.0 and gives
	 * true, while the String "7" gives false.
	 */
	public boolean isUserMissing(Object value) {
		Storage storage = getStorage();
		MissingValues missingValues = (this.getBaseFieldContent() != null) ?
		 this.getBaseFieldContent().getMissingValues() : null;

		if (missingValues != null) {
			// Unset flags take the defaults MissingValues writes and reads: null counts as missing,
			// whitespace does not.
			boolean treatNullAsMissing = !Boolean.FALSE.equals(missingValues.getTreatNullAsMissing());
			boolean treatWspAsMissing = Boolean.TRUE.equals(missingValues.getTreatWhitespaceAsMissing());
			Range range = missingValues.getRange();
			PlainValues values = missingValues.getPlainValues();

			// && binds tighter than ||, so with both flags unset null returns true but "  " falls
			// through to the later rules.
			if (treatNullAsMissing && value == null || treatWspAsMissing && value instanceof String && ((String)value).trim().isEmpty()) {
				return true;
			}

			if (values != null) {
				// An entry that is null or does not parse as the candidate's type throws a
				// RuntimeException that skips just that entry.
				for (PlainValue pv : values) {
					try {
						String v = pv.getValue();
						if (value instanceof String && value.equals(v)) {
							return true;
						}
						else if (value instanceof Integer || value instanceof Long) {
							// The entry is parsed to the candidate's own type, because boxed equals
							// needs matching types: an Integer 5 never equals a Long 5.
							if (value instanceof Integer ? value.equals(Integer.valueOf(v)) : value.equals(Long.valueOf(v))) {
								return true;
							}
						}
						else if ((value instanceof Float || value instanceof Double)) {
							// Only the parse of the candidate's own boxed type can be equal: the
							// Float 0.5f matches Float.valueOf("0.5"), never the Double parse.
							if (value.equals(Double.valueOf(v)) || value.equals(Float.valueOf(v))) {
								return true;
							}
						}
					} catch (RuntimeException e) {
						continue;
					}
				}
			}

			// Only Number candidates on non-STRING storage are tested, with inclusive bounds
			// compared as doubles. Example: min 0 and max 10 give true for 10 and false for 10.5,
			// and with only min 100 the Long 150 gives true. With neither bound the method falls
			// through to false, and any failure here returns false.
			if (range != null && storage != Storage.STRING && value instanceof Number) {
				try {
					Double dMin = (range.getMinValue() != null) ? Double.valueOf(range.getMinValue().doubleValue()) : null;
					Double dMax = (range.getMaxValue() != null) ? Double.valueOf(range.getMaxValue().doubleValue()) : null;
					double dVal = ((Number)value).doubleValue();
					if (dMin == null && dMax != null) {
						return dVal <= dMax;
					}
					else if (dMin != null && dMax == null) {
						return dVal >= dMin;
					}
					else if (dMin != null && dMax != null) {
						return dVal >= dMin && dVal <= dMax;
					}
				} catch (RuntimeException e) {
					return false;
				}
			}
		}

		return false;
	}
	
	/**
	 * validate runs before the start tag, so an invalid field throws without leaving a partial
	 * element on the writer; every exception leaves wrapped with AEQJL0002E.
	 */
	@Override
	public void write(XMLStreamWriter xmlwriter) {
		try {
			validate();
			if (log.isEnabled(Level.DEBUG)) {
				log.debug("Field.write: " + "Entry " + "xmlwriteClassName="
						+ xmlwriter.getClass().getName());
			}
			xmlwriter.writeStartElement("Field");
			// Null properties are omitted, and read fills missing measure, storage and role with
			// defaults, so a null role reads back as Role.INPUT.
			XmlUtils.writeIfNotNull(xmlwriter, "name", this.name);
			XmlUtils.writeIfNotNull(xmlwriter, "measure", this.measure);
			XmlUtils.writeIfNotNull(xmlwriter, "storage", this.storage);
			XmlUtils.writeIfNotNull(xmlwriter, "role", this.role);
			XmlUtils.writeIfNotNull(xmlwriter, "maxStringLength", this.maxStringLength);
			XmlUtils.writeIfNotNull(xmlwriter, "displayLabel", this.displayLabel);
			XmlUtils.writeIfNotNull(xmlwriter, "subRole", this.subRole);
			// Only write the structure attribute if it is a list.
			if(Structure.LIST == structure){
				xmlwriter.writeAttribute("structure", structure.getValue());
				if(depth != null) {
					xmlwriter.writeAttribute("depth", depth.toString());
					if((depth.equals(0))){
						if((elementCount != null) && (elementCount > 0)){
							xmlwriter.writeAttribute("elementCount", elementCount.toString());
						}
					}
				}else if ((elementCount !=null) && (elementCount > 0)) {
					xmlwriter.writeAttribute("elementCount", elementCount.toString());
				}
			}
			
			// This order matters: read takes the first child element as BaseFieldContent and the
			// next as BaseField.
			XmlUtils.writeIfNotNull(xmlwriter, this.baseFieldContent);
			XmlUtils.writeIfNotNull(xmlwriter, this.baseField);
			xmlwriter.writeEndElement(); 
			xmlwriter.flush();

		} catch (Exception ex) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E, "Field"), ex);
		}
	}

	@Override
	public void read(XMLStreamReader reader) {
		// Acts only when the reader is on an element named Field in any letter case; otherwise
		// nothing changes.
		if (reader.getLocalName().equalsIgnoreCase("Field")) {
			try {
				// Handle Attributes
				final String _name = reader.getAttributeValue(null, "name");
				final String _measure = reader.getAttributeValue(null, "measure");
				final String _storage = reader.getAttributeValue(null, "storage");
				final String _role = reader.getAttributeValue(null, "role");
				final String _maxStringLength = reader.getAttributeValue(null, "maxStringLength");
				final String _displayLabel = reader.getAttributeValue(null, "displayLabel");
				final String _subRole = reader.getAttributeValue(null, "subRole");
				final String _structure = reader.getAttributeValue(null, "structure");
				final String _depth = reader.getAttributeValue(null, "depth");
				final String _elementCount = reader.getAttributeValue(null, "elementCount");
				
				// Every attribute-backed member is overwritten, and absent ones become null or the
				// defaults below. A non-numeric depth or elementCount throws
				// NumberFormatException, which the XMLStreamException catch does not wrap.
				this.name = _name;
				this.measure = (_measure != null) ? Measure.fromString(_measure) : Measure.UNKNONWN;
				this.storage = (_storage != null) ?  Storage.fromString(_storage) : Storage.UNKNOWN;
				this.role = (_role != null) ? Role.fromString(_role) : Role.INPUT;
				this.maxStringLength = XmlUtils.valueOrNull(_maxStringLength, Integer.class);
				this.displayLabel = _displayLabel;
				this.subRole = _subRole;
				this.structure = (_structure != null) ? Structure.fromString(_structure) : Structure.PRIMITIVE;
				// Cleared first so depth survives only for lists and elementCount only when depth
				// is absent or 0. Example: LIST with depth 3 and elementCount 4 reads as depth 3
				// with elementCount null.
				this.depth = null;
				this.elementCount = null;
				if(this.structure == Structure.LIST){
					this.depth = (_depth != null) ? Integer.valueOf(_depth) : null;
					if((depth == null) ||(depth.equals(0))){
						this.elementCount = (_elementCount != null) ? Integer.valueOf(_elementCount) : null;
					}
				}
				
				// Position the reader on the next element and use its callback functions
				reader.nextTag();
				// Children are recognised by position, not name. Without a child, the existing
				// baseFieldContent and baseField are kept rather than cleared.
				if (reader.getEventType() == XMLStreamConstants.START_ELEMENT) {
					// Handle Elements
					final BaseFieldContent _baseFieldContent = new BaseFieldContent();
					_baseFieldContent.read(reader);
					this.baseFieldContent = _baseFieldContent;
				}
				// Sees a start element only if BaseFieldContent.read has moved the reader onto the
				// following element.
				if (reader.getEventType() == XMLStreamConstants.START_ELEMENT) {
					final BaseField _baseField = new BaseField();
					_baseField.read(reader);
					this.baseField = _baseField;
				}
				validate();
			} catch (XMLStreamException ex) {
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E, "Field"), ex);
			}
		}
	}

	@Override
	public String toString() {
		// elementCount is shown only when depth is null or 0, matching when read keeps it.
		return "Field [baseField=" + baseField + ", name=" + name + ", measure=" + measure + ", storage=" + storage
				+ ", role=" + role + ", maxStringLength=" + maxStringLength + ", displayLabel=" + displayLabel
				+ ", subRole=" + subRole + ", structure= " + structure + ", depth="+ depth 
				+  (((depth != null) && !(depth.equals(0))) ? "" : ", elementCount="+elementCount)
				+ ", baseFieldContent=" + baseFieldContent + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((baseField == null) ? 0 : baseField.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (!(obj instanceof Field))
			return false;
		Field other = (Field) obj;
		if (baseField == null) {
			if (other.baseField != null)
				return false;
		} else if (!baseField.equals(other.baseField))
			return false;
		return true;
	}

	/**
	 * Setters write into one draft Field, and build returns a new Field through the copy
	 * constructor. Later setter calls therefore do not change fields already built, though nested
	 * objects such as baseField stay shared. Nothing is validated here.
	 */
	public static class Builder {
		private Field f;

		public Builder() {
			this.f = new Field();
		}

		public Builder setName(String name) {
			f.name = name;
			return this;
		}

		public Builder setMeasure(Measure measure) {
			f.measure = measure;
			return this;
		}

		public Builder setStorage(Storage storage) {
			f.storage = storage;
			return this;
		}

		public Builder setRole(Role role) {
			f.role = role;
			return this;
		}

		public Builder setMaxStringLength(Integer maxStringLength) {
			f.maxStringLength = maxStringLength;
			return this;
		}

		public Builder setDisplayLabel(String displayLabel) {
			f.displayLabel = displayLabel;
			return this;
		}

		public Builder setSubRole(String subRole) {
			f.subRole = subRole;
			return this;
		}

		public Builder setStructure(Structure structure) {
			f.structure = structure;
			return this;
		}
		
		public Builder setDepth(Integer depth) {
			f.depth = depth;
			return this;
		}
		
		public Builder setElementCount(Integer elementCount) {
			f.elementCount = elementCount;
			return this;
		}

		public Builder setBaseFieldContent(BaseFieldContent baseFieldContent) {
			f.baseFieldContent = baseFieldContent;
			return this;
		}

		public Builder setBaseField(BaseField baseField) {
			f.baseField = baseField;
			return this;
		}

		public Field build() {
			return new Field(f);
		}
	}

}
