/*
 * Describes one output field of a model: its role, an optional extended role, a rule feature, a
 * target field with its storage, a value, a group and a tag. write emits them as attributes of a
 * single ModelField element, skipping nulls. read parses those attributes through
 * XmlUtils.extractElement into a temporary instance and then copies them onto this object. The
 * three typed fields travel as text, written with getValue and parsed back with fromString, and
 * equals and hashCode cover all eight fields.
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
 * Describes the role a field plays in a model's output.
 */

public class ModelField implements FormatWriter<XMLStreamWriter>,
		FormatReader<XMLStreamReader> {

	/**
	 * ModelFieldRole.fromString returns null for unrecognized text, so a role attribute such as
	 * "PredictedValue" reads back as null rather than failing.
	 */
	protected ModelFieldRole role;
	protected String extendedRole;
	protected RuleFeature ruleFeature;
	protected String targetField;
	protected Storage targetFieldStorage;
	protected String value;
	/**
	 * Stored under the attribute name group, not modelFieldGroup, in both write and read.
	 */
	protected String modelFieldGroup;
	protected String tag;

	public ModelField() {
	}

	/**
	 * A null argument leaves every field null; Builder.build depends on this copy.
	 */
	public ModelField(ModelField m) {
		if (m != null) {
			role = m.role;
			extendedRole = m.extendedRole;
			ruleFeature = m.ruleFeature;
			targetField = m.targetField;
			targetFieldStorage = m.targetFieldStorage;
			value = m.value;
			modelFieldGroup = m.modelFieldGroup;
			tag = m.tag;
		}
	}
	
	public ModelFieldRole getRole() {
		return role;
	}
	
	public String getExtendedRole() {
		return extendedRole;
	}
	
	public RuleFeature getRuleFeature() {
		return ruleFeature;
	}
	
	public String getTargetField() {
		return targetField;
	}
	
	public Storage getTargetFieldStorage() {
		return targetFieldStorage;
	}
	
	public String getValue() {
		return value;
	}
	
	public String getModelFieldGroup() {
		return modelFieldGroup;
	}
	
	public String getTag() {
		return tag;
	}
	
	/**
	 * StAX requires attributes to follow the start element directly, so every value goes out
	 * before writeEndElement with no child content, and read expects each one as an attribute.
	 * Typed fields are written through getValue, which matters for ModelFieldRole, whose toString
	 * gives PREDICTED_VALUE instead of predictedValue.
	 */
	public void write(XMLStreamWriter xmlwriter) {
		try {
			xmlwriter.writeStartElement("ModelField");
			// A null role writes no attribute; read then gets null from getAttributeValue, and
			// ModelFieldRole.fromString maps null to null, so an absent role round-trips.
			if (role != null)
				xmlwriter.writeAttribute("role", role.getValue());
			XmlUtils.writeIfNotNull(xmlwriter, "extendedRole", extendedRole);
			if (ruleFeature != null)
				xmlwriter.writeAttribute("ruleFeature", ruleFeature.getValue());
			XmlUtils.writeIfNotNull(xmlwriter, "targetField", targetField);
			if (targetFieldStorage != null)
				xmlwriter.writeAttribute("targetFieldStorage",
						targetFieldStorage.getValue());
			XmlUtils.writeIfNotNull(xmlwriter, "value", value);
			XmlUtils.writeIfNotNull(xmlwriter, "group", modelFieldGroup);
			XmlUtils.writeIfNotNull(xmlwriter, "tag", tag);
			xmlwriter.writeEndElement();
			xmlwriter.flush();
		} catch (Exception e) {
			throw new DataModelException(new LocMsg(
                    Messages.AEQJL0002E, "ModelField"), e);
		}
	}

	/**
	 * Does nothing unless the reader is on a ModelField start element, compared
	 * case-insensitively. Attributes are looked up with a null namespace, which in StAX matches
	 * the local name in any namespace.
	 */
	public void read(XMLStreamReader reader) {
		if (reader.isStartElement()
				&& reader.getLocalName().equalsIgnoreCase("ModelField")) {

			try {
				ModelField _modelField = XmlUtils.extractElement(reader,
						"ModelField",
						new XmlUtils.ElementBuilder<ModelField>() {

							@Override
							public ModelField build(
									final XMLStreamReader xmlReader)
									throws XMLStreamException {

								final String _role = xmlReader
										.getAttributeValue(null, "role");
								final String _extendedRole = xmlReader
										.getAttributeValue(null, "extendedRole");
								final String _ruleFeature = xmlReader
										.getAttributeValue(null, "ruleFeature");
								final String _targetField = xmlReader
										.getAttributeValue(null, "targetField");
								final String _targetFieldStorage = xmlReader
										.getAttributeValue(null,
												"targetFieldStorage");
								final String _value = xmlReader
										.getAttributeValue(null, "value");
								final String _group = xmlReader
										.getAttributeValue(null, "group");
								final String _tag = xmlReader
										.getAttributeValue(null, "tag");

								// All values were read above because getAttributeValue is valid
								// only on a start element; this single nextTag then moves on, onto
								// the end tag for an element without children.
								xmlReader.nextTag();

								return new ModelField() {
									{

										this.role = ModelFieldRole
												.fromString(_role);
										this.extendedRole = _extendedRole;
										this.ruleFeature = RuleFeature
												.fromString(_ruleFeature);
										this.targetField = _targetField;
										this.targetFieldStorage = Storage
												.fromString(_targetFieldStorage);
										this.value = _value;
										this.modelFieldGroup = _group;
										this.tag = _tag;
									}
								};
							}
						});

				// Fields are copied only after the whole element has parsed, so any exception,
				// wrapped below, leaves this object as it was.
				this.role = _modelField.role;
				this.extendedRole = _modelField.extendedRole;
				this.ruleFeature = _modelField.ruleFeature;
				this.targetField = _modelField.targetField;
				this.targetFieldStorage = _modelField.targetFieldStorage;
				this.value = _modelField.value;
				this.modelFieldGroup = _modelField.modelFieldGroup;
				this.tag = _modelField.tag;

			} catch (Exception e) {
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E,
						"ModelField"), e);
			}
		}
	}
	/**
	 * @see Object#toString()
	 */

	@Override
	public String toString() {
		return "ModelField [role=" + role + ", extendedRole=" + extendedRole
				+ ", ruleFeature=" + ruleFeature + ", targetField="
				+ targetField + ", targetFieldStorage=" + targetFieldStorage
				+ ", value=" + value + ", modelFieldGroup=" + modelFieldGroup
				+ ", tag=" + tag + "]";
	}
	
	/**
	 * @see Object#hashCode()
	 */
	
	@Override
	public int hashCode()
	{
		// Mixes all eight fields with multiplier 31; role, as an enum, hashes by identity, so the
		// result can differ between JVM runs while staying stable within one.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((extendedRole == null) ? 0 : extendedRole.hashCode());
		result = prime * result + ((modelFieldGroup == null) ? 0 : modelFieldGroup.hashCode());
		result = prime * result + ((role == null) ? 0 : role.hashCode());
		result = prime * result + ((ruleFeature == null) ? 0 : ruleFeature.hashCode());
		result = prime * result + ((tag == null) ? 0 : tag.hashCode());
		result = prime * result + ((targetField == null) ? 0 : targetField.hashCode());
		result = prime * result + ((targetFieldStorage == null) ? 0 : targetFieldStorage.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}
	
	/**
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(this == obj) return true;
		if(obj == null) return false;
		if(!(obj instanceof ModelField)) return false;
		ModelField other = (ModelField)obj;
		if(extendedRole == null)
		{
			if(other.extendedRole != null) return false;
		}
		else if(!extendedRole.equals(other.extendedRole)) return false;
		if(modelFieldGroup == null)
		{
			if(other.modelFieldGroup != null) return false;
		}
		else if(!modelFieldGroup.equals(other.modelFieldGroup)) return false;
		// Role is compared by reference, which is exact for enum constants; ruleFeature and
		// targetFieldStorage are compared the same way.
		if(role != other.role) return false;
		if(ruleFeature != other.ruleFeature) return false;
		if(tag == null)
		{
			if(other.tag != null) return false;
		}
		else if(!tag.equals(other.tag)) return false;
		if(targetField == null)
		{
			if(other.targetField != null) return false;
		}
		else if(!targetField.equals(other.targetField)) return false;
		if(targetFieldStorage != other.targetFieldStorage) return false;
		if(value == null)
		{
			if(other.value != null) return false;
		}
		else if(!value.equals(other.value)) return false;
		return true;
	}

public static class Builder
{
	/**
	 * build returns a copy of this instance, so reusing the builder does not change fields of
	 * instances already returned.
	 */
	private ModelField f = new ModelField();
	
	public Builder setRole(ModelFieldRole role)
	{
		f.role = role;
		return this;
	}
	
	public Builder setExtendedRole(String extendedRole)
	{
		f.extendedRole = extendedRole;
		return this;
	}
	
	public Builder setRuleFeature(RuleFeature ruleFeature)
	{
		f.ruleFeature = ruleFeature;
		return this;
	}
	
	public Builder setTargetField(String targetField)
	{
		f.targetField = targetField;
		return this;
	}
	
	public Builder setTargetFieldStorage(Storage targetFieldStorage)
	{
		f.targetFieldStorage = targetFieldStorage;
		return this;
	}
	
	public Builder setValue(String value)
	{
		f.value = value;
		return this;
	}
	
	public Builder setModelFieldGroup(String modelFieldGroup)
	{
		f.modelFieldGroup = modelFieldGroup;
		return this;
	}
	
	public Builder setTag(String tag)
	{
		f.tag = tag;
		return this;
	}
	
	public ModelField build()
	{
		return new ModelField(f);
	}
}
}
