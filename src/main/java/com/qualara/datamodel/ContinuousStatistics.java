/*
 * Carries summary statistics for a continuous field as boxed numbers, where null marks a value as
 * absent, and converts them to and from a single ContinuousStatistics XML element. Only sumFreqWts
 * and sumCompWts are required. validate checks them in write before any output and in read after
 * parsing, and the other six are written as attributes only when non-null. read gathers the
 * attributes into a temporary instance built inside XmlUtils.extractElement, then copies its eight
 * fields onto this object. The Builder fills one private instance, and each build returns a
 * separate copy of it.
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
 * Statistics for a continuous (integer or float) field type
 *
 */
public class ContinuousStatistics implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {

    /**
     * Required along with sumCompWts. write unboxes both with Double.toString, and validate is
     * what keeps that from hitting a null.
     */
    protected Double sumFreqWts;
    protected Double sumCompWts;
    /**
     * This and the next five fields are optional, and a null one leaves its attribute out of the
     * written element.
     */
    protected Double minimum;
    protected Double maximum;
    protected Double mean;
    protected Double variance;
    /**
     * Integer rather than Double, so read converts these two attributes with Integer.class.
     */
    protected Integer exactMinimum;
    protected Integer exactMaximum;

    public ContinuousStatistics() {
    }

    /**
     * Instantiates a new continuous statistics.
     * 
     * @param c
     *            the statistics to copy, may be null
     */
    public ContinuousStatistics(ContinuousStatistics c) {
        // A null source gives an all-null instance, which validate rejects when it is written.
        if (c != null) {
            this.sumFreqWts = c.sumFreqWts;
            this.sumCompWts = c.sumCompWts;
            this.minimum = c.minimum;
            this.maximum = c.maximum;
            this.mean = c.mean;
            this.variance = c.variance;
            this.exactMinimum = c.exactMinimum;
            this.exactMaximum = c.exactMaximum;

        }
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
     * Gets the sum comp wts.
     * 
     * @return the sum comp wts
     */
    public Double getSumCompWts() {
        return sumCompWts;
    }

    /**
     * Gets the minimum.
     * 
     * @return the minimum
     */
    public Double getMinimum() {
        return minimum;
    }

    /**
     * Gets the maximum.
     * 
     * @return the maximum
     */
    public Double getMaximum() {
        return maximum;
    }

    /**
     * Gets the mean.
     * 
     * @return the mean
     */
    public Double getMean() {
        return mean;
    }

    /**
     * Gets the variance.
     * 
     * @return the variance
     */
    public Double getVariance() {
        return variance;
    }

    /**
     * Gets the exact minimum.
     * 
     * @return the exact minimum
     */
    public Integer getExactMinimum() {
        return exactMinimum;
    }

    /**
     * Gets the exact maximum.
     * 
     * @return the exact maximum
     */
    public Integer getExactMaximum() {
        return exactMaximum;
    }

    public void write(XMLStreamWriter xmlwriter) {
        try {
            // Validation runs before the start tag, so a missing sum throws before anything has
            // reached the writer.
            validate();
            xmlwriter.writeStartElement("ContinuousStatistics");
            // validate has already ruled out null sums, so this unboxing cannot throw
            // NullPointerException. A sum of 12 is written as "12.0".
            xmlwriter.writeAttribute("sumFreqWts", Double.toString(sumFreqWts));
            xmlwriter.writeAttribute("sumCompWts", Double.toString(sumCompWts));
            // Each optional attribute is emitted only when its field is non-null.
            XmlUtils.writeIfNotNull(xmlwriter, "minimum", minimum);
            XmlUtils.writeIfNotNull(xmlwriter, "maximum", maximum);
            XmlUtils.writeIfNotNull(xmlwriter, "mean", mean);
            XmlUtils.writeIfNotNull(xmlwriter, "variance", variance);
            XmlUtils.writeIfNotNull(xmlwriter, "exactMinimum", exactMinimum);
            XmlUtils.writeIfNotNull(xmlwriter, "exactMaximum", exactMaximum);
            xmlwriter.writeEndElement();
            // Flushing after each element pushes it to the underlying output before write returns.
            xmlwriter.flush();
        } catch (XMLStreamException ex) {
            throw new DataModelException(new LocMsg(Messages.AEQJL0002E, new Object[] { "ContinuousStatistic" }), ex);
        }
    }

    public void read(XMLStreamReader reader) {
        // Does nothing unless the reader is on a ContinuousStatistics start tag, compared
        // case-insensitively. Any other position leaves every field unchanged.
        if (reader.isStartElement() && reader.getLocalName().equalsIgnoreCase("ContinuousStatistics")) {
            try {
                ContinuousStatistics _continuousStatistics =
                        XmlUtils.extractElement(reader, "ContinuousStatistics", new XmlUtils.ElementBuilder<ContinuousStatistics>() {

                            public ContinuousStatistics build(XMLStreamReader xmlReader) throws XMLStreamException {
                                // All eight attributes are captured before nextTag, because StAX
                                // exposes attributes only while the reader is on the start
                                // element.
                                final String _sumFreqWts = xmlReader.getAttributeValue(null, "sumFreqWts");
                                final String _sumCompWts = xmlReader.getAttributeValue(null, "sumCompWts");
                                final String _minimum = xmlReader.getAttributeValue(null, "minimum");
                                final String _maximum = xmlReader.getAttributeValue(null, "maximum");
                                final String _mean = xmlReader.getAttributeValue(null, "mean");
                                final String _variance = xmlReader.getAttributeValue(null, "variance");
                                final String _exactMinimum = xmlReader.getAttributeValue(null, "exactMinimum");
                                final String _exactMaximum = xmlReader.getAttributeValue(null, "exactMaximum");

                                // Mark the starting element processed.
                                xmlReader.nextTag();

                                // Return the statistics read from the attributes
                                return new ContinuousStatistics() {
                                    {
                                        // The anonymous subclass's initializer sets the protected
                                        // fields directly. Double.class and Integer.class choose
                                        // the type each attribute string is converted to.
                                        this.sumFreqWts = XmlUtils.valueOrNull(_sumFreqWts, Double.class);
                                        this.sumCompWts = XmlUtils.valueOrNull(_sumCompWts, Double.class);
                                        this.minimum = XmlUtils.valueOrNull(_minimum, Double.class);
                                        this.maximum = XmlUtils.valueOrNull(_maximum, Double.class);
                                        this.mean = XmlUtils.valueOrNull(_mean, Double.class);
                                        this.variance = XmlUtils.valueOrNull(_variance, Double.class);
                                        this.exactMinimum = XmlUtils.valueOrNull(_exactMinimum, Integer.class);
                                        this.exactMaximum = XmlUtils.valueOrNull(_exactMaximum, Integer.class);
                                    }
                                };
                            }
                        });

                // read returns nothing, so the parsed values are copied onto this object. Every
                // field is overwritten, so a reused instance keeps no values from an earlier read.
                this.sumFreqWts = _continuousStatistics.sumFreqWts;
                this.sumCompWts = _continuousStatistics.sumCompWts;
                this.minimum = _continuousStatistics.minimum;
                this.maximum = _continuousStatistics.maximum;
                this.mean = _continuousStatistics.mean;
                this.variance = _continuousStatistics.variance;
                this.exactMinimum = _continuousStatistics.exactMinimum;
                this.exactMaximum = _continuousStatistics.exactMaximum;
                // Validation runs after the copy, so when it throws, this object already holds the
                // values just read.
                validate();
            } catch (XMLStreamException ex) {
                // Only XMLStreamException is wrapped here. The DataModelException from validate,
                // and any runtime error while converting attributes, propagate unchanged.
                throw new DataModelException(new LocMsg(Messages.AEQJL0003E, new Object[] { "ContinuousStatistic" }), ex);
            }
        }
    }

    protected void validate() {

        // sumCompWts is checked first, so when both sums are missing the error names sumCompWts.
        if (sumCompWts == null)
            throw new DataModelException(new LocMsg(Messages.AEQJL0004E, new Object[] { "ContinuousStatistic", "sumCompWts" }));

        if (sumFreqWts == null)
            throw new DataModelException(new LocMsg(Messages.AEQJL0004E, new Object[] { "ContinuousStatistic", "sumFreqWts" }));
    }

    @Override
    public String toString() {
        return "ContinuousStatistics [sumFreqWts=" + sumFreqWts + ", sumCompWts=" + sumCompWts + ", minimum=" + minimum + ", maximum="
                + maximum + ", mean=" + mean + ", variance=" + variance + ", exactMinimum=" + exactMinimum + ", exactMaximum="
                + exactMaximum + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // int arithmetic wraps silently. An instance with all eight fields null hashes to 31 to
        // the eighth power modulo 2^32, which is -1807454463.
        result = prime * result + ((exactMaximum == null) ? 0 : exactMaximum.hashCode());
        result = prime * result + ((exactMinimum == null) ? 0 : exactMinimum.hashCode());
        result = prime * result + ((maximum == null) ? 0 : maximum.hashCode());
        result = prime * result + ((mean == null) ? 0 : mean.hashCode());
        result = prime * result + ((minimum == null) ? 0 : minimum.hashCode());
        result = prime * result + ((sumCompWts == null) ? 0 : sumCompWts.hashCode());
        result = prime * result + ((sumFreqWts == null) ? 0 : sumFreqWts.hashCode());
        result = prime * result + ((variance == null) ? 0 : variance.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // instanceof accepts subclasses such as the anonymous one read builds, so it compares
        // equal to a plain instance holding the same values.
        if (!(obj instanceof ContinuousStatistics))
            return false;
        ContinuousStatistics other = (ContinuousStatistics) obj;
        if (exactMaximum == null) {
            if (other.exactMaximum != null)
                return false;
        } else if (!exactMaximum.equals(other.exactMaximum))
            return false;
        if (exactMinimum == null) {
            if (other.exactMinimum != null)
                return false;
        } else if (!exactMinimum.equals(other.exactMinimum))
            return false;
        // Double.equals compares bit patterns: NaN equals NaN, while 0.0 and -0.0 are unequal,
        // unlike with ==.
        if (maximum == null) {
            if (other.maximum != null)
                return false;
        } else if (!maximum.equals(other.maximum)) {
            return false;
        }
        if (mean == null) {
            if (other.mean != null)
                return false;
        } else if (!mean.equals(other.mean)) {
            return false;
        }
        if (minimum == null) {
            if (other.minimum != null)
                return false;
        } else if (!minimum.equals(other.minimum)) {
            return false;
        }
        if (sumCompWts == null) {
            if (other.sumCompWts != null)
                return false;
        } else if (!sumCompWts.equals(other.sumCompWts)) {
            return false;
        }
        if (sumFreqWts == null) {
            if (other.sumFreqWts != null)
                return false;
        } else if (!sumFreqWts.equals(other.sumFreqWts)) {
            return false;
        }
        if (variance == null) {
            if (other.variance != null)
                return false;
        } else if (!variance.equals(other.variance)) {
            return false;
        }
        return true;
    }

    public static class Builder {

        /**
         * Every setter writes into this one instance and returns the builder for chaining.
         */
        private ContinuousStatistics f;

        public Builder() {
            f = new ContinuousStatistics();
        }

        public Builder setSumFreqWts(Double sumFreqWts) {
            this.f.sumFreqWts = sumFreqWts;
            return this;
        }

        public Builder setSumCompWts(Double sumCompWts) {
            this.f.sumCompWts = sumCompWts;
            return this;
        }

        public Builder setMinimum(Double minimum) {
            this.f.minimum = minimum;
            return this;
        }

        public Builder setMaximum(Double maximum) {
            this.f.maximum = maximum;
            return this;
        }

        public Builder setMean(Double mean) {
            this.f.mean = mean;
            return this;
        }

        public Builder setVariance(Double variance) {
            this.f.variance = variance;
            return this;
        }

        public Builder setExactMinimum(Integer exactMinimum) {
            this.f.exactMinimum = exactMinimum;
            return this;
        }

        public Builder setExactMaximum(Integer exactMaximum) {
            this.f.exactMaximum = exactMaximum;
            return this;
        }

        public ContinuousStatistics build() {
            // Returns a copy, so later setter calls affect only later builds. Nothing is validated
            // here, so a missing sum surfaces only when the result is written.
            return new ContinuousStatistics(f);
        }
    }
}
