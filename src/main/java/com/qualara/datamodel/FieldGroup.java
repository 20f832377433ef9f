/*
 * Holds a required name and group type, an optional display label and counted value, and an
 * ordered list of field names, and converts them to and from a FieldGroup XML element with one
 * FieldName child per name. The Builder collects values, and build copies them into a new instance
 * without checking them. validate enforces the required name and group type, and both write and
 * read call it. Iteration gives a read-only view of the field names in stored order.
 */
package com.qualara.datamodel;

import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.datamodel.i18n.Messages;
import com.qualara.utilities.format.FormatReader;
import com.qualara.utilities.format.FormatWriter;
import com.qualara.utilities.i18n.LocMsg;
import com.qualara.xml.XmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Represents the FieldGroup model component. Defines a named set of fields.
 */
public class FieldGroup implements Iterable<String>, FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {
  protected String name; // required
  protected String displayLabel;
  protected GroupType groupType; // required
  protected String countedValue;
  /**
   * Order is kept through write and read, and duplicates are allowed since nothing checks for
   * them.
   */
  protected List<String> fieldNames = new ArrayList<String>();

  public FieldGroup() { }

  /**
   * Copy FieldGroup object {@code f} to new object.
   *
   * <p>
   * Used by {@link Builder} to build results.
   *
   * @param f instance containing values to copy.
   */
  public FieldGroup(FieldGroup f) {
    // A null source leaves all fields null with an empty list; otherwise the names are copied into
    // this object's own list.
    if (f != null) {
      this.name = f.name;
      this.displayLabel = f.displayLabel;
      this.groupType = f.groupType;
      this.countedValue = f.countedValue;
      this.fieldNames.addAll(f.fieldNames);
    }
  }
  /**
   * Get the name of the FieldGroup.
   * @return name
   */
  public String getName() {
    return name;
  }
  /**
   * Get the display label for the FieldGroup.
   *
   * @return display label
   */
  public String getDisplayLabel() {
    return displayLabel;
  }
  /**
   * Get type identifier for field group. Defined
   * by GroupType enum.
   * @return group type
   */
  public GroupType getGroupType() {
    return groupType;
  }
  /**
   * Get the counted value.
   * @return counted value
   */
  public String getCountedValue() {
    return countedValue;
  }
  /**
   * Get the number of stored field names.
   * @return count
   */
  public Integer getCount() {
    // Derived from the list rather than stored. write emits the same number as the count
    // attribute, and read ignores that attribute and recounts from the FieldName children.
    return fieldNames.size();
  }

  @Override
  public Iterator<String> iterator() {
    // Removing a name through this iterator throws, so callers can read the names but not change
    // them this way.
    return Collections.unmodifiableCollection(fieldNames).iterator();
  }

  /**
   * Write FieldGroup XML via an instance of <code>XMLStreamWriter</code>.
   *
   * @param xmlwriter xml stream writer
   * @throws DataModelException thrown when writing invalid FieldGroup attributes
   */
  @Override
  public void write(XMLStreamWriter xmlwriter) {
    try {
      // validate runs before the start tag is written, so a missing name or group type throws
      // before anything is sent to the writer. The DataModelException from validate is then
      // wrapped in another with message AEQJL0002E.
      validate();
      xmlwriter.writeStartElement("FieldGroup");
      xmlwriter.writeAttribute("name", name);
      XmlUtils.writeIfNotNull(xmlwriter, "displayLabel", displayLabel);
      // groupType is non-null here because validate has passed, and its getValue string is what
      // read later hands to GroupType.fromString.
      xmlwriter.writeAttribute("groupType", groupType.getValue());
      XmlUtils.writeIfNotNull(xmlwriter, "countedValue", countedValue);
      // For example, three names give count="3" followed by three FieldName elements, each
      // carrying one name in its name attribute.
      xmlwriter.writeAttribute("count", Integer.toString(fieldNames.size()));

      for (int i = 0; i < fieldNames.size(); i++) {
        xmlwriter.writeStartElement("FieldName");
        xmlwriter.writeAttribute("name", fieldNames.get(i));
        xmlwriter.writeEndElement();
      }

      xmlwriter.writeEndElement();
      xmlwriter.flush();
    }
    catch (Exception e) {
      throw new DataModelException(new LocMsg(Messages.AEQJL0002E, new Object[]{"FieldGroup"}), e);
    }
  }

  /**
   * Read FieldGroup XML via an instance of <code>XMLStreamReader</code>.
   *
   * @param reader xml stream reader
   * @throws DataModelException thrown when reading invalid FieldGroup attributes
   */
  @Override
  public void read(XMLStreamReader reader) {
    // Acts only when the reader is on a FieldGroup start tag, matched without case; otherwise this
    // object is left unchanged.
    if (reader.isStartElement() && reader.getLocalName().equalsIgnoreCase("FieldGroup")) {
      try {
        // Attributes are captured first because extractElements moves the reader off the start tag
        // while it gathers the FieldName children.
        final String _name = reader.getAttributeValue(null, "name");
        final String _displayLabel = reader.getAttributeValue(null, "displayLabel");
        final String _groupType = reader.getAttributeValue(null, "groupType");
        final String _countedValue = reader.getAttributeValue(null, "countedValue");

        final List<String> _fieldNames = XmlUtils.extractElements(reader, "FieldGroup", "FieldName",
                new XmlUtils.ElementBuilder<String>() {
                  @Override
                  public String build(XMLStreamReader xmlReader) throws XMLStreamException {
                    // getAttributeValue returns null when a FieldName has no name attribute.
                    return xmlReader.getAttributeValue(null, "name");
                  }
                });

        // Fields are set before validate, so when validation fails this object already holds the
        // parsed values; the failure is wrapped with AEQJL0003E and the argument FieldGroup.
        this.name = _name;
        this.displayLabel = _displayLabel;
        this.groupType = GroupType.fromString(_groupType);
        this.countedValue = _countedValue;
        this.fieldNames = _fieldNames;

        validate();
      }
      catch (Exception e) {
        throw new DataModelException(new LocMsg(Messages.AEQJL0003E, new Object[]{"FieldGroup"}), e);
      }
    }
  }

  /**
   * Validate FieldGroup contained values.
   *
   * @throws DataModelException thrown when invalid FieldGroup attributes
   */
  protected void validate() throws DataModelException {
    // name is checked before groupType, so when both are missing the message names only name.
    if (this.name == null) {
      throw new DataModelException(new LocMsg(Messages.AEQJL0004E, new Object[]{"FieldGroup", "name"}));
    }
    if (this.groupType == null) {
      throw new DataModelException(new LocMsg(Messages.AEQJL0004E, new Object[]{"FieldGroup", "groupType"}));
    }
  }

  @Override
  public String toString() {
    return "FieldGroup [name=" + name + ", displayLabel=" + displayLabel + ", groupType=" + groupType
            + ", countedValue=" + countedValue + ", fieldNames=" + fieldNames + "]";
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((this.countedValue == null) ? 0 : this.countedValue.hashCode());
    result = prime * result + ((this.displayLabel == null) ? 0 : this.displayLabel.hashCode());
    result = prime * result + ((this.fieldNames == null) ? 0 : this.fieldNames.hashCode());
    result = prime * result + ((this.groupType == null) ? 0 : this.groupType.hashCode());
    result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof FieldGroup)) {
      return false;
    }
    FieldGroup other = (FieldGroup) obj;
    if (this.countedValue == null) {
      if (other.countedValue != null) {
        return false;
      }
    }
    else if (!this.countedValue.equals(other.countedValue)) {
      return false;
    }
    if (this.displayLabel == null) {
      if (other.displayLabel != null) {
        return false;
      }
    }
    else if (!this.displayLabel.equals(other.displayLabel)) {
      return false;
    }
    if (this.fieldNames == null) {
      if (other.fieldNames != null) {
        return false;
      }
    }
    else if (!this.fieldNames.equals(other.fieldNames)) {
      return false;
    }
    // Compared with != rather than equals, which also handles null on either side without a
    // separate check.
    if (this.groupType != other.groupType) {
      return false;
    }
    if (this.name == null) {
      if (other.name != null) {
        return false;
      }
    }
    else if (!this.name.equals(other.name)) {
      return false;
    }
    return true;
  }
  /**
   * Builder implementation used to construct {@link FieldGroup} results.
   */
  public static class Builder {
    /**
     * Every setter edits this one instance, and build copies it, so the builder can be reused and
     * later addFieldName calls do not change objects already built.
     */
    private FieldGroup f = new FieldGroup();

    /**
     * Set name attribute
     *
     * @param name name object
     * @return this
     */
    public Builder setName(String name) {
      f.name = name;
      return this;
    }
    /**
     * @param displayLabel the displayLabel to set
     * @return this
     */
    public Builder setDisplayLabel(String displayLabel) {
      f.displayLabel = displayLabel;
      return this;
    }
    /**
     * @param groupType the groupType to set
     * @return this
     */
    public Builder setGroupType(GroupType groupType) {
      f.groupType = groupType;
      return this;
    }
    /**
     * @param countedValue the countedValue to set
     * @return this
     */
    public Builder setCountedValue(String countedValue) {
      f.countedValue = countedValue;
      return this;
    }
    /**
     * @param fieldName the field name to add
     * @return this
     */
    public Builder addFieldName(String fieldName) {
      f.fieldNames.add(fieldName);
      return this;
    }

    /**
     * Construct {@link FieldGroup} instance from current {@link FieldGroup.Builder} state.
     *
     * @return {@link FieldGroup} instance containing current {@link FieldGroup.Builder} state.
     */
    public FieldGroup build() {
      // build does not call validate, so a result missing its name or group type is only rejected
      // when it is written.
      return new FieldGroup(this.f);
    }
  }
}
