/*
 * Holds an ordered list of FieldSummary entries, offers lookup by field name, and stores the list
 * as a FieldSummaries element with FieldSummary children. Lookups go through a name map that is
 * rebuilt lazily whenever its size no longer matches the list. read uses XmlUtils.extractElements
 * to build each child with FieldSummary.read, then replaces the list as a whole. Iteration is
 * read-only, and the Builder only ever appends entries.
 */
package com.qualara.datamodel.dataSummaries;

import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.datamodel.i18n.Messages;
import com.qualara.utilities.format.FormatReader;
import com.qualara.utilities.format.FormatWriter;
import com.qualara.utilities.i18n.LocMsg;
import com.qualara.xml.XmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Contains the summaries for each field in the dataset.
 */
public class FieldSummaries implements Iterable<FieldSummary>, FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {

  /**
   * Keeps entries in the order they are added or read, and duplicates are allowed.
   */
  protected List<FieldSummary> fieldSummaries = new ArrayList<FieldSummary>();
  // Field summaries by field name, for lookups
  private Map<String, FieldSummary> nameCache = new HashMap<String, FieldSummary>();

    /**
   * Constructs a new {@code FieldSummaries} object.
   */
public FieldSummaries() {
    }

    /**
     * Constructs a new {@code FieldSummaries} object by copying information from another {@code FieldSummaries} object.
     *
     * @param  f the {@code FieldSummaries} from which to copy the information
     */
public FieldSummaries(FieldSummaries f) {
        if (f != null) {
            // Entries are copied into this instance's own list. The name map starts empty and is
            // filled on the first lookup.
            this.fieldSummaries.addAll(f.fieldSummaries);
        }
    }

    @Override
public Iterator<FieldSummary> iterator() {
        // The iterator's remove throws UnsupportedOperationException, so the list cannot be
        // changed through iteration.
        return Collections.<FieldSummary>unmodifiableCollection(fieldSummaries).iterator();
    }

    /**
     * Returns the field summary for the field.
     *
     * @return the field summary for the field, or {@code null} if there is none
     */
public FieldSummary getFieldSummary(String fieldName) {
    
  // The map is rebuilt only when the sizes differ. For example, with 3 summaries and an empty map,
  // it is rebuilt with 3 entries. If two summaries share a field name, the map ends up smaller
  // than the list, so every call rebuilds it and the later entry wins.
  if (nameCache.size() != fieldSummaries.size()) { 
	// nuke the field name map and rebuild it
    this.nameCache.clear();
    for (FieldSummary curr : fieldSummaries) {
        this.nameCache.put(curr.getFieldName(), curr);
    }
  }
  
  // Returns null for an unknown name.
  if (nameCache.containsKey(fieldName)) {
    return nameCache.get(fieldName);
  }
  return null; 
    }

    @Override
public void write(XMLStreamWriter xmlwriter) {
        try {
            xmlwriter.writeStartElement("FieldSummaries");

            // Entries are written in list order, which is the order read restores.
            for (int i = 0; i < fieldSummaries.size(); i++) {
                fieldSummaries.get(i).write(xmlwriter);
            }

            xmlwriter.writeEndElement();
            xmlwriter.flush();
        } catch (Exception e) {
            throw new DataModelException(new LocMsg(Messages.AEQJL0002E, "FieldSummaries"), e);
        }
    }

    @Override
public void read(XMLStreamReader reader) {
        try {
            // Unlike its sibling classes, this method does not check the reader's position first;
            // positioning is left to extractElement.
            FieldSummaries _summaries = XmlUtils.extractElement(reader, "FieldSummaries", new XmlUtils.ElementBuilder<FieldSummaries>() {
                public FieldSummaries build(XMLStreamReader xmlReader) throws XMLStreamException {
                    // extractElements receives the parent and child tag names and hands each
                    // FieldSummary element to the nested builder.
                    final List<FieldSummary> _fieldSummaries = XmlUtils.extractElements(xmlReader, "FieldSummaries", "FieldSummary",
                            new XmlUtils.ElementBuilder<FieldSummary>() {
                                public FieldSummary build(XMLStreamReader xmlReader) throws XMLStreamException {
                                    FieldSummary _summary = new FieldSummary();
                                    _summary.read(xmlReader);
                                    return _summary;
                    }
                    });
                    // An anonymous subclass whose initializer replaces the default list with the
                    // parsed one.
                    return new FieldSummaries() {
                        {
                            fieldSummaries = _fieldSummaries;
                        }
                    };
                }
            });
            // The list is replaced and the name map emptied, so the next lookup rebuilds it from
            // the new list.
            this.fieldSummaries = _summaries.fieldSummaries;
            this.nameCache.clear();
        } catch (Exception e) {
            throw new DataModelException(new LocMsg(Messages.AEQJL0003E, "FieldSummaries"), e);
        }
    }

    @Override
public String toString() {
        return "FieldSummaries [fieldSummaries=" + fieldSummaries + "]";
    }

    @Override
public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The name map is left out of hashCode and equals because it is derived from the list.
        result = prime * result + ((fieldSummaries == null) ? 0 : fieldSummaries.hashCode());
        return result;
    }

    @Override
public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof FieldSummaries))
            return false;
        FieldSummaries other = (FieldSummaries) obj;
        if (fieldSummaries == null) {
            if (other.fieldSummaries != null)
                return false;
        } else if (!fieldSummaries.equals(other.fieldSummaries))
            return false;
        return true;
    }

    /**
     * Both setters append to the same list. For example, setFieldSummaries([a, b]) followed by
     * setFieldSummaries([c]) gives [a, b, c].
     */
    public static class Builder {

      private FieldSummaries f;

      /**
       * Constructs a new {@code FieldSummaries.Builder} object.
       */
public Builder() {
            f = new FieldSummaries();
        }

        /**
         * Sets a list of {@link com.qualara.datamodel.dataSummaries.FieldSummary FieldSummary} elements and returns the {@code Builder}.
         *
         * @param  fieldSummaries a list of {@link com.qualara.datamodel.dataSummaries.FieldSummary FieldSummary} elements
         * @return the {@code Builder} with a list of {@link com.qualara.datamodel.dataSummaries.FieldSummary FieldSummary} elements
         */
public Builder setFieldSummaries(Collection<FieldSummary> fieldSummaries) {
            // Adds the entries rather than replacing the list. A null collection makes addAll
            // throw NullPointerException.
            f.fieldSummaries.addAll(fieldSummaries);
            return this;
        }

        /**
         * Sets a specific {@link com.qualara.datamodel.dataSummaries.FieldSummary FieldSummary} element and returns the {@code Builder}.
         * 
         * @param  fs a specific {@link com.qualara.datamodel.dataSummaries.FieldSummary FieldSummary} element
         * @return the {@code Builder} with the {@link com.qualara.datamodel.dataSummaries.FieldSummary FieldSummary} element included
         */
public Builder addFieldSummary(FieldSummary fs) {
            f.fieldSummaries.add(fs);
            return this;
        }
/**
 * Builds the {@link FieldSummaries FieldSummaries}.
 *
 * @return a {@code FieldSummaries}
 */

public FieldSummaries build() {
            // The copy constructor copies the entries into a new list, so later builder calls do
            // not reach objects already built.
            return new FieldSummaries(f);
        }
    }

}
