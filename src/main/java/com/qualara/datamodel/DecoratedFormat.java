/*
 * Holds the settings of a named number display format and moves them to and from one
 * DecoratedFormat XML element whose attributes carry each setting. Objects are filled through the
 * public fields, the Builder, the copy constructor or read(). Both write() and read() call
 * validate(), which requires six of the twelve settings to be non-null. equals and hashCode
 * compare all twelve fields.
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

public class DecoratedFormat implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader>{

    /**
     * Fields are public and are set directly by the Builder and by read(). Only name, formatType,
     * width, decimalPlaces, decimalSymbol and groupingSymbol are checked by validate(); the rest
     * may stay null.
     */
    public String name;
    public Integer width;
    public Integer decimalPlaces;
    public DecimalSymbol decimalSymbol;
    public NumberGroupingSymbol groupingSymbol;
    public DecoratedFormatType formatType;
    public String prefix;
    public String suffix;
    public String negPrefix;
    public String negSuffix;
    public Integer customCurrType;
    public FormatAlignmentType alignment;

    public DecoratedFormat() {
    }

    /**
     * Copies each field reference from f, and a null f gives the same all-null object as the
     * no-argument constructor. Builder.build() relies on this so that each built object does not
     * change when the builder's setters are called later.
     */
    public DecoratedFormat(DecoratedFormat f) {
        if (f != null) {
            this.name = f.name;
            this.width = f.width;
            this.decimalPlaces = f.decimalPlaces;
            this.decimalSymbol = f.decimalSymbol;
            this.groupingSymbol = f.groupingSymbol;
            this.formatType = f.formatType;
            this.prefix = f.prefix;
            this.suffix = f.suffix;
            this.negPrefix = f.negPrefix;
            this.negSuffix = f.negSuffix;
            this.customCurrType = f.customCurrType;
            this.alignment = f.alignment;
        }
    }

    /**
     * The getters return each field as stored, so any of them returns null on an object that was
     * built or read without that setting.
     */
    public String getName() {
        return this.name;
    }

    public Integer getWidth() {
        return this.width;
    }

    public Integer getDecimalPlaces() {
        return this.decimalPlaces;
    }

    public DecimalSymbol getDecimalSymbol() {
        return this.decimalSymbol;
    }
    
    public NumberGroupingSymbol getGroupingSymbol() {
        return this.groupingSymbol;
    }
    
    public DecoratedFormatType getFormatType() {
        return this.formatType;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public String getNegPrefix() {
        return this.negPrefix;
    }

    public String getNegSuffix() {
        return this.negSuffix;
    }

    public Integer getCustomCurrType() {
        return this.customCurrType;
    }

    public FormatAlignmentType getAlignment() {
        return this.alignment;
    }

    /**
     * Emits the required settings as attributes, then the optional ones, then closes and flushes
     * the element. Every exception, including the DataModelException from validate(), is caught
     * below and rethrown wrapped in an AEQJL0002E error, so callers see a validation failure only
     * as the cause.
     */
    @Override
    public void write(XMLStreamWriter xmlwriter) {
        try {

            // Runs before the start tag is written, so a missing required field aborts before
            // anything reaches the stream.
            validate();
            xmlwriter.writeStartElement("DecoratedFormat");

            xmlwriter.writeAttribute("name", this.name);
            xmlwriter.writeAttribute("formatType", this.formatType.getValue());
            // validate() has already rejected null for these fields, so unboxing width and
            // decimalPlaces and calling getValue() on the three enums cannot hit a null.
            xmlwriter.writeAttribute("width", Integer.toString(this.width));
            xmlwriter.writeAttribute("decimalPlaces", Integer.toString(this.decimalPlaces));
            xmlwriter.writeAttribute("decimalSymbol", this.decimalSymbol.getValue());
            xmlwriter.writeAttribute("groupingSymbol", this.getGroupingSymbol().getValue());

            XmlUtils.writeIfNotNull(xmlwriter, "prefix", this.getPrefix());
            XmlUtils.writeIfNotNull(xmlwriter, "suffix", this.getSuffix());
            XmlUtils.writeIfNotNull(xmlwriter, "negPrefix", this.getNegPrefix());
            XmlUtils.writeIfNotNull(xmlwriter, "negSuffix", this.getNegSuffix());
            XmlUtils.writeIfNotNull(xmlwriter, "customCurrType", this.getCustomCurrType());
            
            if(alignment != null) { // alignment is optional and only written when set
                // The surrounding null check is needed because getValue() is evaluated on
                // alignment before the helper receives anything.
                XmlUtils.writeIfNotNull(xmlwriter, "alignment", this.getAlignment().getValue());
            }
            xmlwriter.writeEndElement();
            // Flushing pushes the finished element to the underlying output before write()
            // returns.
            xmlwriter.flush();

        } catch (Exception e) {
            throw new DataModelException(new LocMsg(Messages.AEQJL0002E, "DecoratedFormat"), e);
        }
    }

    /**
     * Acts only when the reader sits on a start element named DecoratedFormat, with the name
     * compared ignoring case; on any other event it returns without reading or changing anything.
     * The settings are parsed into a temporary object and copied into this one only after
     * extraction succeeds, so a parse error leaves the fields untouched. Any exception is rethrown
     * wrapped in an AEQJL0003E error.
     */
    @Override
    public void read(XMLStreamReader reader) {
        if (reader.isStartElement() && reader.getLocalName().equalsIgnoreCase("DecoratedFormat")) {
            try {
                DecoratedFormat _decoratedFormat = XmlUtils.extractElement(reader, "DecoratedFormat", new XmlUtils.ElementBuilder<DecoratedFormat>() {

                    @Override
                    public DecoratedFormat build(XMLStreamReader xmlReader) throws XMLStreamException {
                        // All attributes are read first because they are available only while the
                        // reader is on the start element, and nextTag() below moves past it.
                        final String _name = xmlReader.getAttributeValue(null, "name");
                        final String _formatType = xmlReader.getAttributeValue(null, "formatType");
                        final String _width = xmlReader.getAttributeValue(null, "width");
                        final String _decimalPlaces = xmlReader.getAttributeValue(null, "decimalPlaces");
                        final String _decimalSymbol = xmlReader.getAttributeValue(null, "decimalSymbol");
                        final String _groupingSymbol = xmlReader.getAttributeValue(null, "groupingSymbol");
                        final String _alignment = xmlReader.getAttributeValue(null, "alignment");
                        
                        final String _prefix = xmlReader.getAttributeValue(null, "prefix");
                        final String _suffix = xmlReader.getAttributeValue(null, "suffix");
                        final String _negPrefix = xmlReader.getAttributeValue(null, "negPrefix");
                        final String _negSuffix = xmlReader.getAttributeValue(null, "negSuffix");
                        final String _customCurrType = xmlReader.getAttributeValue(null, "customCurrType");

                        xmlReader.nextTag();
                        // An anonymous subclass with an instance initializer fills the fields.
                        // Because equals() uses instanceof, it still compares equal to a plain
                        // DecoratedFormat holding the same values.
                        return new DecoratedFormat() {
                            
                            {
                                name = _name;
                                // DecoratedFormatType.fromString returns null for an absent or
                                // unknown value, for example formatType="Currency" with a capital
                                // C. validate() then reports that as a missing formatType.
                                formatType = DecoratedFormatType.fromString(_formatType);
                                // Integer.parseInt throws NumberFormatException for a missing or
                                // non-numeric value such as width="10px", so that surfaces as a
                                // read error from the catch below and not as a validation error.
                                // width="10" gives 10.
                                width = Integer.parseInt(_width);
                                decimalPlaces = Integer.parseInt(_decimalPlaces);
                                decimalSymbol = DecimalSymbol.fromString(_decimalSymbol);
                                groupingSymbol = NumberGroupingSymbol.fromString(_groupingSymbol);
                                alignment = FormatAlignmentType.fromString(_alignment);
                                
                                prefix = _prefix;
                                suffix = _suffix;
                                negPrefix = _negPrefix;
                                negSuffix = _negSuffix;
                                customCurrType = XmlUtils.valueOrNull(_customCurrType, Integer.class);
                            }
                        };
                    }
                });

                this.name = _decoratedFormat.name;
                this.formatType = _decoratedFormat.formatType;
                this.width = _decoratedFormat.width;
                this.decimalPlaces = _decoratedFormat.decimalPlaces;
                this.decimalSymbol = _decoratedFormat.decimalSymbol;
                this.groupingSymbol = _decoratedFormat.groupingSymbol;
                this.alignment = _decoratedFormat.alignment;

                this.prefix = _decoratedFormat.prefix;
                this.suffix = _decoratedFormat.suffix;
                this.negPrefix = _decoratedFormat.negPrefix;
                this.negSuffix = _decoratedFormat.negSuffix;
                this.customCurrType = _decoratedFormat.customCurrType;

                // validate() runs after the copy, so when a required setting is missing this
                // object already holds the newly read values when the exception leaves.
                validate();

            } catch (Exception e) {
                throw new DataModelException(new LocMsg(Messages.AEQJL0003E, "DecoratedFormat"), e);

            }

        }
    }

    /**
     * Checks the six required settings in a fixed order and throws an AEQJL0004E error naming the
     * first null one, so a later null is not reported in the same call. The four affixes,
     * customCurrType and alignment are not checked.
     */
    protected void validate() throws DataModelException {
        if (this.name == null)
            throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "DecoratedFormat", "name"));
        if (this.formatType == null)
            throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "DecoratedFormat", "formatType"));
        if (this.width == null)
            throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "DecoratedFormat", "width"));
        if (this.decimalPlaces == null)
            throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "DecoratedFormat", "decimalPlaces"));
        if (this.decimalSymbol == null)
            throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "DecoratedFormat", "decimalSymbol"));
        if (this.groupingSymbol == null)
            throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "DecoratedFormat", "groupingSymbol"));
    }

    /**
     * Lists all twelve fields, printing null for unset ones and each enum through its own
     * toString().
     */
    @Override
    public String toString() {
        return "DecoratedFormat [name=" + name + ", width=" + width + ", decimalPlaces=" + decimalPlaces
                + ", decimalSymbol=" + decimalSymbol + ", groupingSymbol=" + groupingSymbol + ", formatType="
                + formatType + ", prefix=" + prefix + ", suffix=" + suffix + ", negPrefix=" + negPrefix + ", negSuffix="
                + negSuffix + ", customCurrType=" + customCurrType + ", alignment=" + alignment + "]";
    }

    /**
     * Mixes in the same twelve fields that equals() compares, using 0 for null, so equal objects
     * get equal hashes. The fields are public and mutable, so changing one after the object is
     * stored as a hash key changes its hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((alignment == null) ? 0 : alignment.hashCode());
        result = prime * result + ((customCurrType == null) ? 0 : customCurrType.hashCode());
        result = prime * result + ((decimalPlaces == null) ? 0 : decimalPlaces.hashCode());
        result = prime * result + ((decimalSymbol == null) ? 0 : decimalSymbol.hashCode());
        result = prime * result + ((formatType == null) ? 0 : formatType.hashCode());
        result = prime * result + ((groupingSymbol == null) ? 0 : groupingSymbol.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((negPrefix == null) ? 0 : negPrefix.hashCode());
        result = prime * result + ((negSuffix == null) ? 0 : negSuffix.hashCode());
        result = prime * result + ((prefix == null) ? 0 : prefix.hashCode());
        result = prime * result + ((suffix == null) ? 0 : suffix.hashCode());
        result = prime * result + ((width == null) ? 0 : width.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof DecoratedFormat))
            return false;
        DecoratedFormat other = (DecoratedFormat) obj;
        // Enum fields are compared by identity, which is exact for enum constants. Integer and
        // String fields use equals() with explicit null handling.
        if (alignment != other.alignment)
            return false;
        if (customCurrType == null) {
            if (other.customCurrType != null)
                return false;
        } else if (!customCurrType.equals(other.customCurrType))
            return false;
        if (decimalPlaces == null) {
            if (other.decimalPlaces != null)
                return false;
        } else if (!decimalPlaces.equals(other.decimalPlaces))
            return false;
        if (decimalSymbol != other.decimalSymbol)
            return false;
        if (formatType != other.formatType)
            return false;
        if (groupingSymbol != other.groupingSymbol)
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (negPrefix == null) {
            if (other.negPrefix != null)
                return false;
        } else if (!negPrefix.equals(other.negPrefix))
            return false;
        if (negSuffix == null) {
            if (other.negSuffix != null)
                return false;
        } else if (!negSuffix.equals(other.negSuffix))
            return false;
        if (prefix == null) {
            if (other.prefix != null)
                return false;
        } else if (!prefix.equals(other.prefix))
            return false;
        if (suffix == null) {
            if (other.suffix != null)
                return false;
        } else if (!suffix.equals(other.suffix))
            return false;
        if (width == null) {
            if (other.width != null)
                return false;
        } else if (!width.equals(other.width))
            return false;
        return true;
    }

    /**
     * Collects settings in one private instance and hands out copies, so one builder can produce
     * several objects, and later setter calls do not alter objects already built. build() does not
     * call validate(), so a built object can lack required settings until write() checks them.
     */
    public static class Builder {

        private DecoratedFormat f = new DecoratedFormat();

        public Builder setName(String name) {
            f.name = name;
            return this;
        }

        public Builder setWidth(Integer width) {
            f.width = width;
            return this;
        }

        public Builder setDecimalPlaces(Integer decimalPlaces) {
            f.decimalPlaces = decimalPlaces;
            return this;
        }

        public Builder setDecimalSymbol(DecimalSymbol decimalSymbol) {
            f.decimalSymbol = decimalSymbol;
            return this;
        }

        public Builder setGroupingSymbol(NumberGroupingSymbol groupingSymbol) {
            f.groupingSymbol = groupingSymbol;
            return this;
        }

        public Builder setFormatType(DecoratedFormatType formatType) {
            f.formatType = formatType;
            return this;
        }

        public Builder setPrefix(String prefix) {
            f.prefix = prefix;
            return this;
        }

        public Builder setSuffix(String suffix) {
            f.suffix = suffix;
            return this;
        }

        public Builder setNegPrefix(String negPrefix) {
            f.negPrefix = negPrefix;
            return this;
        }

        public Builder setNegSuffix(String negSuffix) {
            f.negSuffix = negSuffix;
            return this;
        }

        public Builder setCustomCurrType(Integer customCurrType) {
            f.customCurrType = customCurrType;
            return this;
        }

        public DecoratedFormat build() {
            return new DecoratedFormat(this.f);
        }
    }
}
