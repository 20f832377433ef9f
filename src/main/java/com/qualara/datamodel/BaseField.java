/*
 * Holds one field's core attributes (name, measure, storage, role, string length, label, sub-role
 * and list shape) plus a nested BaseFieldContent, and converts them to and from a BaseField XML
 * element with StAX. write emits the attributes and then hands the child elements to the content
 * object. read works the other way: it gathers every attribute before advancing the reader, so the
 * content can then parse the children. Both paths call validate, which requires a name and a
 * non-negative depth for lists. Instances are assembled through the nested Builder, whose build
 * copies the staged values into a new object through the copy constructor.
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

/**
 * <p>
 * Modeling BaseField element in the XML model. BaseField encapsulates core
 * information about the field along with its contents like Range, information
 * about the field's entire set of values contained in Values, and a set of
 * disconnected values contained in MissingValues and information about how to
 * present the field to users in ModelField.
 * </p>
 * 
 * It is a required element containing fundamental information about the field. A
 * fundamental principle is that each BaseField be independent of other BaseField
 * elements except for the extensions provided by ModelField.
 * 
 *
 */
public class BaseField implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {

	// common field parts referenced anywhere in content
	protected String name;
	protected Measure measure;
	protected Storage storage;
	protected Role role;
	protected Integer maxStringLength;
	protected String displayLabel;
	protected String subRole;
	/**
	 * Defaults to PRIMITIVE, so depth and elementCount are ignored by write and read unless a
	 * caller or the XML switches the structure to LIST.
	 */
	protected Structure structure = Structure.PRIMITIVE;
	/**
	 * Only used for LIST structures; getDepth reports null as 0, but write leaves a null depth out
	 * of the XML entirely.
	 */
	protected Integer depth;
	/**
	 * Handled only for LIST fields whose depth is null or 0; write also drops values of zero or
	 * below.
	 */
	protected Integer elementCount;

	// context specific
	protected BaseFieldContent baseFieldContent;

	/**
	 * Default construct of Basefield
	 */
	public BaseField() {
		// This constructor is for building field. DO NOT REMOVE IT.
	}

	/**
	 * Constructs a base field from fields of supplied {@code BaseField} object
	 *
	 * @param f a base field to copy values of its field members
	 */
	public BaseField(BaseField f) {
		// A null source leaves every member at its default, so the result has a PRIMITIVE
		// structure and everything else null.
		if (f != null) {
			// References are assigned, so the source and the copy share the same baseFieldContent
			// object.
			this.name = f.name;
			this.measure = f.measure;
			this.storage = f.storage;
			this.role = f.role;
			this.maxStringLength = f.maxStringLength;
			this.displayLabel = f.displayLabel;
			this.subRole = f.subRole;
			this.baseFieldContent = f.baseFieldContent;
			this.structure = f.structure;
			this.depth = f.depth;
			this.elementCount = f.elementCount;
		}
	}

	public String getName() {
		return name;
	}

	public Measure getMeasure() {
		return measure;
	}

	public Storage getStorage() {
		return storage;
	}

	public Role getRole() {
		return role;
	}

	public Integer getMaxStringLength() {
		return maxStringLength;
	}

	public String getDisplayLabel() {
		return displayLabel;
	}

	public String getSubRole() {
		return subRole;
	}

	public BaseFieldContent getBaseFieldContent() {
		return baseFieldContent;
	}

	public Structure getStructure() {
		return structure;
	}

	public Integer getDepth() {
		// Hides the null case for callers, while equals, hashCode, toString and write still see
		// the raw null.
		return depth == null ? Integer.valueOf(0) : depth;
	}

	public Integer getElementCount() {
		return elementCount;
	}

	@Override
	public void write(XMLStreamWriter xmlwriter) {
		try {
			// validate runs before the start tag is written; a missing name or a negative
			// list depth throws DataModelException from here.
			validate();
			xmlwriter.writeStartElement("BaseField");
			XmlUtils.writeIfNotNull(xmlwriter, "name", name);
			// Unlike the optional attributes, measure, storage and role are always written, with
			// UNKNONWN, UNKNOWN and INPUT standing in for null. read applies the same defaults
			// when an attribute is absent, so a null member comes back as the default after a
			// round trip.
			xmlwriter.writeAttribute("measure", (measure == null ? Measure.UNKNONWN : measure).toString());
			xmlwriter.writeAttribute("storage", (storage == null ? Storage.UNKNOWN : storage).toString());
			xmlwriter.writeAttribute("role", (role == null ? Role.INPUT : role).toString());

			XmlUtils.writeIfNotNull(xmlwriter, "maxStringLength", maxStringLength);
			XmlUtils.writeIfNotNull(xmlwriter, "displayLabel", displayLabel);
			XmlUtils.writeIfNotNull(xmlwriter, "subRole", subRole);
			// Structure, depth and elementCount appear only for LIST; a PRIMITIVE field writes
			// none of them, even when depth or elementCount are set.
			if (Structure.LIST == structure) {
				xmlwriter.writeAttribute("structure", structure.getValue());
				if (null != depth) {
					xmlwriter.writeAttribute("depth", depth.toString());
					// elementCount goes out only with depth 0. With depth=0 and elementCount=5
					// both are written, with depth=2 and elementCount=5 only depth is written, and
					// elementCount=0 is dropped either way.
					if (depth.equals(0) && elementCount != null && elementCount > 0) {
						xmlwriter.writeAttribute("elementCount", elementCount.toString());
					}
				} else {
					// depth=null but structure is list should also print elementCount if exists.
					if (elementCount != null && elementCount > 0) {
						xmlwriter.writeAttribute("elementCount", elementCount.toString());
					}
				}
			}
			// Child elements come from the content object; nothing is written for them when it is
			// null.
			XmlUtils.writeIfNotNull(xmlwriter, baseFieldContent);
			xmlwriter.writeEndElement();
			xmlwriter.flush();
		} catch (XMLStreamException ex) {
			// StAX failures are rethrown as DataModelException carrying the element name.
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E, "BaseField"), ex);
		}
	}

	@Override
	public void read(XMLStreamReader reader) {
		// Anything other than a BaseField start tag, matched case-insensitively, is ignored and
		// leaves this object unchanged.
		if (reader.isStartElement() && reader.getLocalName().equalsIgnoreCase("BaseField")) {
			try {
				// All attributes are captured before nextTag, because StAX exposes attribute
				// values only while the reader is positioned on the start element.
				String _name = reader.getAttributeValue(null, "name");
				String _measure = reader.getAttributeValue(null, "measure");
				String _storage = reader.getAttributeValue(null, "storage");
				String _role = reader.getAttributeValue(null, "role");
				String _maxStringLength = reader.getAttributeValue(null, "maxStringLength");
				String _displayLabel = reader.getAttributeValue(null, "displayLabel");
				String _subRole = reader.getAttributeValue(null, "subRole");
				String _structure = reader.getAttributeValue(null, "structure");
				String _depth = reader.getAttributeValue(null, "depth");
				String _elementCount = reader.getAttributeValue(null, "elementCount");
				// Moves to the first child start tag, or to the BaseField end tag when there are
				// no children; BaseFieldContent.read then consumes whichever optional children are
				// present.
				reader.nextTag();
				// Content is always created, even when there are no children, so a field filled by
				// read never has a null baseFieldContent.
				BaseFieldContent _baseFieldContent = new BaseFieldContent();
				_baseFieldContent.read(reader);
				// Members are assigned only after the children have been parsed, so an
				// XMLStreamException while reading them leaves this object's earlier values in
				// place.
				name = _name;
				measure = _measure != null ? Measure.fromString(_measure) : Measure.UNKNONWN;
				storage = _storage != null ? Storage.fromString(_storage) : Storage.UNKNOWN;
				role = _role != null ? Role.fromString(_role) : Role.INPUT;
				maxStringLength = XmlUtils.valueOrNull(_maxStringLength, Integer.class);
				displayLabel = _displayLabel;
				subRole = _subRole;
				structure = _structure != null ? Structure.fromString(_structure) : Structure.PRIMITIVE;
				// read depth and elementCount when list; otherwise they are left unset
				depth = null;
				elementCount = null;
				if (structure == Structure.LIST) {
					depth = _depth != null ? Integer.valueOf(_depth) : null;
					// Mirrors write: depth="1" with elementCount="4" reads depth 1 and ignores the
					// count.
					if (depth == null || depth.equals(0)) {
						elementCount = _elementCount != null ? Integer.valueOf(_elementCount) : null;
					}
				}
				baseFieldContent = _baseFieldContent;
				// Validation runs last, so a missing name or a negative list depth is reported
				// only after the members have already been overwritten.
				validate();
			} catch (XMLStreamException ex) {
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E, "BaseField"), ex);
			}
		}
	}

	/**
	 * Validate the required elements for this object
	 * 
	 * @throws DataModelException
	 */
	protected void validate() throws DataModelException {
		// name is the only mandatory attribute, so a null name makes both write and read fail.
		if (this.name == null) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0003E, "BaseField", "name"));
		}
		// Only LIST fields are checked, and a null depth is accepted; a negative depth on a
		// PRIMITIVE field passes because it is never written.
		if (this.structure == Structure.LIST && this.depth != null) {
			if (this.depth < 0) {
				throw new DataModelException(
						new LocMsg(Messages.VALIDATION_ERRORS_ENCOUNTERED,
								"The depth attribute should non-negative integer."));
			}
		}
	}

	@Override
	public String toString() {
		// elementCount is shown only when depth is null or 0, the same cases in which write and
		// read handle it.
		return "BaseField [name=" + name + ", measure=" + measure + ", storage="
				+ storage + ", role=" + role + ", maxStringLength="
				+ maxStringLength + ", displayLabel=" + displayLabel
				+ ", subRole=" + subRole + ", structure= " + structure + ", depth=" + depth
				+ ((depth == null || depth.equals(0)) ? ", elementCount=" + elementCount : "")
				+ ", baseFieldContent="
				+ baseFieldContent + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Every member compared by equals is hashed, so equal objects get equal hashes; depth is
		// hashed raw, so null and 0 give different results.
		result = prime * result + ((baseFieldContent == null) ? 0 : baseFieldContent.hashCode());
		result = prime * result + ((displayLabel == null) ? 0 : displayLabel.hashCode());
		result = prime * result + ((maxStringLength == null) ? 0 : maxStringLength.hashCode());
		result = prime * result + ((measure == null) ? 0 : measure.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((role == null) ? 0 : role.hashCode());
		result = prime * result + ((storage == null) ? 0 : storage.hashCode());
		result = prime * result + ((subRole == null) ? 0 : subRole.hashCode());
		result = prime * result + ((structure == null) ? 0 : structure.hashCode());
		result = prime * result + ((depth == null) ? 0 : depth.hashCode());
		result = prime * result + ((elementCount == null) ? 0 : elementCount.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// instanceof lets an instance of a subclass compare equal to a BaseField that holds the
		// same values.
		if (!(obj instanceof BaseField))
			return false;
		BaseField other = (BaseField) obj;
		if (baseFieldContent == null) {
			if (other.baseFieldContent != null)
				return false;
		} else if (!baseFieldContent.equals(other.baseFieldContent))
			return false;
		if (displayLabel == null) {
			if (other.displayLabel != null)
				return false;
		} else if (!displayLabel.equals(other.displayLabel))
			return false;
		if (maxStringLength == null) {
			if (other.maxStringLength != null)
				return false;
		} else if (!maxStringLength.equals(other.maxStringLength))
			return false;
		// Enum members are compared by identity, which is exact for enum constants.
		if (measure != other.measure)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (role != other.role)
			return false;
		if (storage != other.storage)
			return false;
		if (subRole == null) {
			if (other.subRole != null)
				return false;
		} else if (!subRole.equals(other.subRole))
			return false;
		if (structure == null) {
			if (other.structure != null)
				return false;
		} else if (!structure.equals(other.structure))
			return false;
		// Compares the raw depth rather than getDepth, so a null depth and a depth of 0 are
		// unequal even though the getter reports 0 for both.
		if (depth == null) {
			if (other.depth != null)
				return false;
		} else if (!depth.equals(other.depth))
			return false;
		if (elementCount == null) {
			if (other.elementCount != null)
				return false;
		} else if (!elementCount.equals(other.elementCount))
			return false;
		return true;
	}

	/**
	 *
	 * Builder enforces final immutability of :{@link BaseField} objects. Each set
	 * method of builder returns its parent builder object to allow calling a method
	 * on the output of a previous method.
	 *
	 */
	public static class Builder {
		/**
		 * The staged instance that the setters change. build copies it, so later setter calls do
		 * not alter the members of objects already built, but referenced objects such as the
		 * content stay shared.
		 */
		private BaseField bf;

		public Builder() {
			bf = new BaseField();
		}

		public Builder setName(String name) {
			bf.name = name;
			return this;
		}

		public Builder setMeasure(Measure measure) {
			bf.measure = measure;
			return this;
		}

		public Builder setStorage(Storage storage) {
			bf.storage = storage;
			return this;
		}

		public Builder setRole(Role role) {
			bf.role = role;
			return this;
		}

		public Builder setMaxStringLength(Integer maxStringLength) {
			bf.maxStringLength = maxStringLength;
			return this;
		}

		public Builder setDisplayLabel(String displayLabel) {
			bf.displayLabel = displayLabel;
			return this;
		}

		public Builder setSubRole(String subRole) {
			bf.subRole = subRole;
			return this;
		}

		public Builder setStructure(Structure structure) {
			bf.structure = structure;
			return this;
		}

		public Builder setDepth(Integer depth) {
			bf.depth = depth;
			return this;
		}

		public Builder setElementCount(Integer elementCount) {
			bf.elementCount = elementCount;
			return this;
		}

		public Builder setBaseFieldContent(BaseFieldContent baseFieldContent) {
			bf.baseFieldContent = baseFieldContent;
			return this;
		}

		public BaseField build() {
			// Each call returns a new BaseField. Nothing is validated here, so a field without a
			// name is only rejected when it is written or read.
			return new BaseField(bf);
		}

	}
}
