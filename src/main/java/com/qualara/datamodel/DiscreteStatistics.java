/*
 * Keeps an ordered list of CategoryFreq entries and writes or reads it as a DiscreteStatistics XML
 * element, with each entry handling its own child element. Callers reach the list only through a
 * count and a read-only iterator. The list is filled by the Builder, the copy constructor or
 * read().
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

public class DiscreteStatistics implements Iterable<CategoryFreq>, FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {

    protected List<CategoryFreq> categoryFreqs = new ArrayList<CategoryFreq>();

    public DiscreteStatistics() {

    }

    /**
     * Copies the entries into this object's own ArrayList, so later changes to d's list do not
     * show here, while the CategoryFreq objects themselves are shared.
     */
    public DiscreteStatistics(DiscreteStatistics d) {
        if (d != null) {
            this.categoryFreqs.addAll(d.categoryFreqs);
        }
    }

    public int getNumberOfCategories() {
        return this.categoryFreqs.size();
    }

    @Override
    public Iterator<CategoryFreq> iterator() {
        // The wrapper makes the iterator's remove() throw UnsupportedOperationException, so
        // iteration cannot change the list.
        return Collections.unmodifiableCollection(this.categoryFreqs).iterator();
    }

    @Override
    public void write(XMLStreamWriter xmlwriter) {
        try {
            xmlwriter.writeStartElement("DiscreteStatistics");

            // Entries are written in list order, and each CategoryFreq writes its own child
            // element.
            for (int i = 0; this.categoryFreqs != null && i < this.categoryFreqs.size(); i++) {
                this.categoryFreqs.get(i).write(xmlwriter);

            }

            xmlwriter.writeEndElement();

            xmlwriter.flush();

        } catch (Exception ex) {

            throw new DataModelException(new LocMsg(Messages.AEQJL0002E, "DiscreteStatistics"), ex);
        }

    }

    /**
     * Reacts only to a start element named DiscreteStatistics, with the name compared ignoring
     * case, and does nothing otherwise. On success the parsed entries replace the current list
     * rather than being appended to it. On failure the list is left as before and the exception is
     * rethrown wrapped in an AEQJL0003E error.
     */
    @Override
    public void read(XMLStreamReader reader) {
        if (reader.isStartElement() && reader.getLocalName().equalsIgnoreCase("DiscreteStatistics")) {
            try {
                DiscreteStatistics _discreteStatistics = XmlUtils.extractElement(reader, "DiscreteStatistics", new XmlUtils.ElementBuilder<DiscreteStatistics>() {

                    @Override
                    public DiscreteStatistics build(XMLStreamReader xmlReader) throws XMLStreamException {
                        final List<CategoryFreq> _categoryFreqs = XmlUtils.extractElements(xmlReader, "DiscreteStatistics", "Category", new XmlUtils.ElementBuilder<CategoryFreq>() {

                            @Override
                            public CategoryFreq build(XMLStreamReader xmlReader) throws XMLStreamException {
                                // A fresh CategoryFreq is created for each child, so parsed
                                // entries never share state.
                                CategoryFreq _freq = new CategoryFreq();
                                _freq.read(xmlReader);
                                return _freq;
                            }

                        });

                        return new DiscreteStatistics() {

                            {

                                categoryFreqs = _categoryFreqs;
                            }

                        };
                    }

                });

                // Takes the list returned by the helper as it is, so this object stops using the
                // ArrayList it was created with.
                this.categoryFreqs = _discreteStatistics.categoryFreqs;

            } catch (Exception ex) {

                throw new DataModelException(new LocMsg(Messages.AEQJL0003E, "DiscreteStatistics"), ex);
            }
        }

    }

    @Override
    public String toString() {
        return "DiscreteStatistics [categoryFreqs=" + categoryFreqs + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((categoryFreqs == null) ? 0 : categoryFreqs.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof DiscreteStatistics))
            return false;
        DiscreteStatistics other = (DiscreteStatistics) obj;
        // List equality is order-sensitive, so the same categories in a different order make two
        // objects unequal.
        if (categoryFreqs == null) {
            if (other.categoryFreqs != null)
                return false;
        } else if (!categoryFreqs.equals(other.categoryFreqs))
            return false;
        return true;
    }

    /**
     * setCategoryFreqs stores the caller's list itself, so a following addCategoryFreq appends to
     * that list. build() copies the entries into a new list, so later builder calls do not affect
     * the built object.
     */
    public static class Builder {

        protected DiscreteStatistics f = new DiscreteStatistics();

        public Builder setCategoryFreqs(List<CategoryFreq> categoryFreqs) {
            this.f.categoryFreqs = categoryFreqs;
            return this;
        }

        public Builder addCategoryFreq(CategoryFreq c) {
            this.f.categoryFreqs.add(c);
            return this;
        }

        public DiscreteStatistics build() {
            return new DiscreteStatistics(this.f);
        }

    }

}
