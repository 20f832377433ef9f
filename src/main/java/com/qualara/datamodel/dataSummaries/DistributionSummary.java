/*
 * Describes how a field's values are distributed, as Cluster children or Category children, plus
 * the attributes discrete, mode, maxCatsExceeded and median, all in a DistributionSummary XML
 * element. validate requires at least one non-empty list and runs both before writing and after
 * reading. write outputs clusters when there are any and otherwise categories, so the two are
 * never written together. read collects children until the closing DistributionSummary tag, then
 * copies the parsed state into this object. The Builder keeps whatever list references it is
 * given, and build copies them into new lists.
 */
package com.qualara.datamodel.dataSummaries;

import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.datamodel.i18n.Messages;
import com.qualara.utilities.format.FormatReader;
import com.qualara.utilities.format.FormatWriter;
import com.qualara.utilities.i18n.LocMsg;
import com.qualara.xml.XmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Represents the summary of data for the field in clusters and/or category groupings. Includes whether the field is discrete, the mode (most commonly occurring value),
 * the median, and whether the categories were truncated. Although it is possible to populate using a combination of all these properties, the {@code validate()}
 * method throws an exception if both the {@code clusters} and {@code categories} list properties are empty.
 */
public class DistributionSummary implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {

  /**
   * The defaults are immutable empty lists, so code must replace these lists, as read and the copy
   * constructor do, and never add to them.
   */
  protected List<Cluster> clusters = Collections.<Cluster>emptyList();
  protected List<Category> categories = Collections.<Category>emptyList();
  protected boolean discrete = false;
  /**
   * Null when the mode attribute is absent or could not be parsed into a value.
   */
  protected Double mode; //attribute optional
  protected boolean maxCatsExceeded = false;
  protected String median;		// optional

    /**
   * Constructs a new {@code DistributionSummary} object.
   */
public DistributionSummary() {
    }

    /**
     * Constructs a new {@code DistributionSummary} object by copying information from another {@code DistributionSummary} object.
     *
     * @param  f the {@code DistributionSummary} from which to copy the information
     */
public DistributionSummary(DistributionSummary f) {
      if (f != null) {
          // Each non-null list is copied into a new ArrayList, so later changes to the source list
          // do not show up here, although the Cluster and Category elements themselves are shared.
          // A null list stays null.
          this.clusters = f.clusters == null ? null : new ArrayList<Cluster>(f.clusters);
          this.categories = f.categories == null ? null : new ArrayList<Category>(f.categories);
          this.discrete = f.discrete;
          this.mode = f.mode;
          this.maxCatsExceeded = f.maxCatsExceeded;
          this.median = f.median;
      }
    }

    /**
     * Returns a list of {@link com.qualara.datamodel.dataSummaries.Cluster Cluster} elements.
     *
     * @return a list of {@link com.qualara.datamodel.dataSummaries.Cluster Cluster} elements
     */
public Iterable<Cluster> getClusters() {
        // Returns a read-only view. Collections.unmodifiableCollection throws NullPointerException
        // for a null list, and a Builder given null can produce one.
        return Collections.<Cluster>unmodifiableCollection(clusters);
    }

    /**
     * Returns a list of {@link com.qualara.datamodel.dataSummaries.Category Category} elements.
     *
     * @return a list of {@link com.qualara.datamodel.dataSummaries.Category Category} elements
     */
public Iterable<Category> getCategories() {
        return Collections.<Category>unmodifiableCollection(categories);
    }

    /**
     * Returns whether the field measurement type is discrete.
     *
     * @return {@code true} if the field measurement type is discrete, otherwise {@code false}
     */
public boolean isDiscrete() {
        return discrete;
    }

    /**
     * Returns the number that occurs most often in a series.
     *
     * @return the most often occurring number in a series
     */
public Double getMode() {
        return mode;
    }

    /**
     * For the set of distinct labels for a categorical field, returns {@code true}
     * if the number of categories has been truncated by the data summarizer.
     *
     * @return true if the number of categories returned is less than the total
     *         number of categories
     */
public boolean isMaxCatsExceeded() {
        return maxCatsExceeded;
    }

    /**
     * Returns the median element of a series.
     *
     * @return the median element of a series
     */
public String getMedian() {
        return median;
    }

    @Override
public void write(XMLStreamWriter xmlwriter) {
        try {

            // Runs before the start tag is written. An empty distribution is rethrown as the
            // AEQJL0002E wrapper below.
            validate();
            xmlwriter.writeStartElement("DistributionSummary");
            // The boolean fields are boxed and therefore never null, so they always reach
            // writeIfNotNull with a value.
            XmlUtils.writeIfNotNull(xmlwriter, "discrete", discrete);
            XmlUtils.writeIfNotNull(xmlwriter, "mode", mode);
            XmlUtils.writeIfNotNull(xmlwriter, "maxCatsExceeded", maxCatsExceeded);
            XmlUtils.writeIfNotNull(xmlwriter, "median", median);

            // Clusters take precedence. With 2 clusters and 3 categories, only the 2 Cluster
            // elements are written, so reading the output back gives an empty categories list and
            // the result no longer equals the original.
            if (this.clusters != null && this.clusters.size() > 0) {
                for (Cluster cluster : this.clusters) {
                    cluster.write(xmlwriter);
                }
            } else if (this.categories != null) {
                for (Category category : this.categories) {
                    category.write(xmlwriter);
                }
            }

            xmlwriter.writeEndElement();
            xmlwriter.flush();
        } catch (Exception e) {
            throw new DataModelException(new LocMsg(Messages.AEQJL0002E, "DistributionSummary"), e);
        }
    }

    @Override
public void read(XMLStreamReader reader) {
        // If the reader is not on a DistributionSummary start tag, the call does nothing and
        // leaves the fields as they are.
        if (reader.isStartElement() && reader.getLocalName().equalsIgnoreCase("DistributionSummary")) {
            try {
                DistributionSummary _summary = XmlUtils.extractElement(reader, "DistributionSummary", new XmlUtils.ElementBuilder<DistributionSummary>() {
                    public DistributionSummary build(XMLStreamReader xmlReader) throws XMLStreamException {
                        // All four attributes are captured here, before nextTag moves the reader
                        // off the start tag.
                        final String _discrete = xmlReader.getAttributeValue(null, "discrete");
                        final String _mode = xmlReader.getAttributeValue(null, "mode");
                        final String _maxCatsExceeded = xmlReader.getAttributeValue(null, "maxCatsExceeded");
                        final String _median = xmlReader.getAttributeValue(null, "median");
                        xmlReader.nextTag();

                        //This will be either Cluster or Category.
                        String tagName = xmlReader.getLocalName();
                        // Fresh mutable lists, so the parsed result never holds the immutable
                        // defaults.
                        final List<Cluster> _clusters = new ArrayList<Cluster>();
                        final List<Category> _categories = new ArrayList<Category>();
                        // The event type is checked together with the name because the start tag
                        // has the same name. For an empty element the reader is already on the end
                        // tag, so the loop is skipped and validate later rejects the empty lists.
                        while (!xmlReader.getLocalName().equalsIgnoreCase("DistributionSummary")
                                || xmlReader.getEventType() != XMLStreamReader.END_ELEMENT) {
                            if ("Cluster".equalsIgnoreCase(tagName)) {
                                Cluster _cluster = new Cluster();
                                _cluster.read(xmlReader);
                                _clusters.add(_cluster);
                            } else if ("Category".equalsIgnoreCase(tagName)) {
                                Category _category = new Category();
                                _category.read(xmlReader);
                                _categories.add(_category);
                            }
                            // Moves to the next tag, which is either the next child or the closing
                            // DistributionSummary tag that ends the loop.
                            xmlReader.nextTag();
                            tagName = xmlReader.getLocalName();
                        }
                        DistributionSummary ds = new DistributionSummary() {
                            {
                                // A missing attribute gives false. Boolean.parseBoolean returns
                                // true only for "true" in any letter case, so discrete="yes" also
                                // gives false.
                                discrete = (_discrete != null ? Boolean.parseBoolean(_discrete) : false);
                                mode = XmlUtils.valueOrNull(_mode, Double.class);
                                maxCatsExceeded = (_maxCatsExceeded != null ? Boolean.parseBoolean(_maxCatsExceeded) : false);  //optional
                                median = _median;
                            }
                        };
                        ds.clusters = _clusters;
                        ds.categories = _categories;
                        return ds;
                    }
                });
                // State is copied only after the whole element has been read. validate then runs
                // on the copied state, so when it fails, this object already holds the invalid
                // values.
                this.discrete = _summary.discrete;
                this.mode = _summary.mode;
                this.maxCatsExceeded = _summary.maxCatsExceeded;
                this.median = _summary.median;
                this.clusters = _summary.clusters;
                this.categories = _summary.categories;
                
                // For example, <DistributionSummary discrete="true"/> leaves both lists empty, so
                // AEQJL0010E is thrown here and wrapped as AEQJL0003E.
                validate();
            } catch (Exception e) {
                throw new DataModelException(new LocMsg(Messages.AEQJL0003E, "DistributionSummary"), e);
            }
        }
    }

    /**
     * Validates that the distribution summary has a list of clusters or categories.
     */
protected void validate() {
        //Both clusters and categories can't be empty
        if ((clusters == null || clusters.size() == 0) && (categories == null || categories.size() == 0)) {
            // A null list and an empty list count the same. The message names both list
            // properties, since either one would satisfy the check.
            throw new DataModelException(new LocMsg(Messages.AEQJL0010E, "DistributionSummary", "clusters", "categories"));
        }
    }

    @Override
public String toString() {
        return "DistributionSummary [clusters=" + clusters + ", categories=" + categories + ", discrete=" + discrete + ", mode=" + mode
                + ", maxCatsExceeded=" + maxCatsExceeded + ", median=" + median + "]";
    }

    @Override
public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((categories == null) ? 0 : categories.hashCode());
        result = prime * result + ((clusters == null) ? 0 : clusters.hashCode());
        // The constants 1231 and 1237 are the values Boolean.hashCode returns for true and false.
        result = prime * result + (discrete ? 1231 : 1237);
        result = prime * result + (maxCatsExceeded ? 1231 : 1237);
        result = prime * result + ((median == null) ? 0 : median.hashCode());
        result = prime * result + ((mode == null) ? 0 : mode.hashCode());
        return result;
    }

    @Override
public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof DistributionSummary))
            return false;
        DistributionSummary other = (DistributionSummary) obj;
        // List.equals depends on order, so the same categories in a different order are not equal.
        if (categories == null) {
            if (other.categories != null)
                return false;
        } else if (!categories.equals(other.categories))
            return false;
        if (clusters == null) {
            if (other.clusters != null)
                return false;
        } else if (!clusters.equals(other.clusters))
            return false;
        if (discrete != other.discrete)
            return false;
        if (maxCatsExceeded != other.maxCatsExceeded)
            return false;
        if (median == null) {
            if (other.median != null)
                return false;
        } else if (!median.equals(other.median))
            return false;
        if (mode == null) {
            if (other.mode != null)
                return false;
        } else if (!mode.equals(other.mode))
            return false;
        return true;
    }

    /**
     * Nothing is validated when building; an empty distribution is only rejected when it is
     * written or read.
     */
    public static class Builder {

      private DistributionSummary f;

      /**
       * Constructs a new {@code DistributionSummary.Builder} object.
       */
public Builder() {
            f = new DistributionSummary();
        }

        /**
         * Sets a list of {@link com.qualara.datamodel.dataSummaries.Cluster Cluster} elements for the distribution summary of the field and returns the {@code Builder}.
         *
         * @param  clusters the {@link com.qualara.datamodel.dataSummaries.Cluster Cluster} elements for the distribution summary of the field
         * @return the {@code Builder} with a list of {@link com.qualara.datamodel.dataSummaries.Cluster Cluster} elements for the distribution summary of the field
         */
public Builder setClusters(List<Cluster> clusters) {
            // Stores the caller's list by reference, so changes the caller makes before build do
            // show up in the built object.
            f.clusters = clusters;
            return this;
        }

        /**
         * Sets a list of {@link com.qualara.datamodel.dataSummaries.Category Category} elements for the distribution summary of the field and returns the {@code Builder}.
         *
         * @param  categories the {@link com.qualara.datamodel.dataSummaries.Category Category} elements for the distribution summary of the field
         * @return the {@code Builder} with a list of {@link com.qualara.datamodel.dataSummaries.Category Category} elements for the distribution summary of the field
         */
public Builder setCategories(List<Category> categories) {
            f.categories = categories;
            return this;
        }

        /**
         * Sets whether the field measurement type is discrete and returns the {@code Builder}.
         *
         * @param  discrete {@code true} if the field measurement type is discrete, otherwise {@code false}
         * @return the {@code Builder} with whether the field measurement type is discrete
         */
public Builder setDiscrete(boolean discrete) {
            f.discrete = discrete;
            return this;
        }

        /**
         * Sets the number that occurs most often in a series and returns the {@code Builder}.
         *
         * @param  mode the number which occurs most often in a series
         * @return the {@code Builder} with the number that occurs most often in a series
         */
public Builder setMode(Double mode) {
            f.mode = mode;
            return this;
        }

        /**
         * For the set of distinct labels for a categorical field, sets {@code true}
         * if the number of categories has been truncated by the data summarizer,
         * and returns the {@code Builder}.
         *
         * @param  maxCatsExceeded true if the number of categories returned is less
         *         than the total number of categories
         * @return the {@code Builder} with whether the number of categories has been truncated
         */
public Builder setMaxCatsExceeded(boolean maxCatsExceeded) {
            f.maxCatsExceeded = maxCatsExceeded;
            return this;
        }

        /**
         * Sets the median element of a series and returns the {@code Builder}.
         *
         * @param  median the median element of a series
         * @return the {@code Builder} with the median element of a series
         */
public Builder setMedian(String median) {
            f.median = median;
            return this;
        }
/**
 * Builds the {@link DistributionSummary DistributionSummary}.
 *
 * @return a {@code DistributionSummary}
 */

public DistributionSummary build() {
            // The copy constructor copies the lists, so each object built is unaffected by later
            // changes to the builder's lists.
            return new DistributionSummary(f);
        }
    }

}
