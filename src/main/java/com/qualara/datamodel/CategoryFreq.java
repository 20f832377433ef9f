/*
 * Holds one category label with an optional frequency weight sum, and converts it to and from a
 * single Category XML element through StAX. Both write and read call validate, which requires only
 * the category. A CategoryFreq with a null category can therefore be built or copied, but it fails
 * once written or read. The Builder fills one private instance and hands out copies of it.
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
 * Category with its frequency weight.
 */
public class CategoryFreq implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {
    protected String category;
    /**
     * Optional: when null, write leaves the sumFreqWts attribute out, and read sets null when that
     * attribute is absent.
     */
    protected Double sumFreqWts;

    public CategoryFreq() {
    }

    /**
     * Instantiates a new category freq.
     * 
     * @param c
     *            the category freq to copy
     */
    public CategoryFreq(CategoryFreq c) {
        // A null c throws NullPointerException on this first field access.
        this.category = c.category;
        this.sumFreqWts = c.sumFreqWts;
    }

    /**
     * Gets the category.
     * 
     * @return the category
     */
    public String getCategory() {
        return category;
    }

    /**
     * Gets the sum freq wts.
     * 
     * @return the sum freq wts
     */
    public Double getSumFreqWts() {
        return sumFreqWts;
    }

    /**
     * Validation runs before the start tag, so a missing category throws before anything has
     * gone to the writer.
     */
    public void write(XMLStreamWriter xmlwriter) {
        try {
            validate();
            xmlwriter.writeStartElement("Category");
            xmlwriter.writeAttribute("category", category);
            XmlUtils.writeIfNotNull(xmlwriter, "sumFreqWts", sumFreqWts);
            xmlwriter.writeEndElement();
            // Flushing after each element pushes it to the underlying output before write returns.
            xmlwriter.flush();
        } catch (XMLStreamException ex) {
            throw new DataModelException(new LocMsg(Messages.AEQJL0002E, new Object[] { "CategoryFreq" }), ex);
        }
    }

    public void read(XMLStreamReader reader) {
        // Acts only when the reader is on a Category start tag, matched case-insensitively.
        // Otherwise nothing changes and nothing is thrown. The reader is not moved past the tag.
        if (reader.isStartElement() && reader.getLocalName().equalsIgnoreCase("Category")) {
            try {
                category = reader.getAttributeValue(null, "category");
                String sumFreqWeights = reader.getAttributeValue(null, "sumFreqWts");
                // Text such as "abc" makes parseDouble throw NumberFormatException, which the
                // catch below wraps.
                sumFreqWts = sumFreqWeights != null ? Double.parseDouble(sumFreqWeights) : null;
                validate();
            } catch (Exception ex) {
                // This catches Exception, so the DataModelException from validate is rewrapped
                // under the read message as well.
                throw new DataModelException(new LocMsg(Messages.AEQJL0003E, new Object[] { "CategoryFreq" }), ex);
            }
        }
    }

    protected void validate() {
        if (category == null) {
            throw new DataModelException(new LocMsg(Messages.AEQJL0004E, new Object[] { "CategoryFreq", "category" }));
        }
    }

    @Override
    public String toString() {
        return "CategoryFreq [category=" + category + ", sumFreqWts=" + sumFreqWts + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With both fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
        result = prime * result + ((category == null) ? 0 : category.hashCode());
        result = prime * result + ((sumFreqWts == null) ? 0 : sumFreqWts.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // instanceof lets subclass instances compare equal when both fields match.
        if (!(obj instanceof CategoryFreq))
            return false;
        CategoryFreq other = (CategoryFreq) obj;
        if (category == null) {
            if (other.category != null)
                return false;
        } else if (!category.equals(other.category))
            return false;
        // Double.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ.
        if (sumFreqWts == null) {
            if (other.sumFreqWts != null)
                return false;
        } else if (!sumFreqWts.equals(other.sumFreqWts))
            return false;
        return true;
    }

    public static class Builder {
        private CategoryFreq f;

        public Builder() {
            f = new CategoryFreq();
        }

        public Builder setCategory(String category) {
            this.f.category = category;
            return this;
        }

        public Builder setSumFreqWts(Double sumFreqWts) {
            this.f.sumFreqWts = sumFreqWts;
            return this;
        }

        public CategoryFreq build() {
            // Returns a copy, so setter calls after build change only later builds. No validation
            // runs here, so a missing category surfaces only at write.
            return new CategoryFreq(f);
        }
    }
}
