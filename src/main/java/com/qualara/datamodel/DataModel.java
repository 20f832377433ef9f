package com.qualara.datamodel;

import com.qualara.datamodel.dataSummaries.DatasetSummaries;
import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.datamodel.i18n.Messages;
import com.qualara.datamodel.validation.DataModelValidationException;
import com.qualara.datamodel.validation.DataModelValidationHelper;
import com.qualara.utilities.format.FormatReader;
import com.qualara.utilities.format.FormatWriter;
import com.qualara.utilities.functional.Function1;
import com.qualara.utilities.graph.PropertyGraph;
import com.qualara.utilities.i18n.LocMsg;
import com.qualara.utilities.io.AsBinary;
import com.qualara.xml.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DataModel implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader>, AsBinary {
    private static final Logger log = LogManager.getLogger(DataModel.class);
    
    public interface MetaGraphBuilder {
        public PropertyGraph build(String datasetName);
    }
    protected FieldFormats fieldFormats;
    protected FieldGroups fieldGroups;
    protected RecordCounts recordCounts;
    protected Fields fields;
    protected DatasetSummaries dataSummaries;
    protected MetaGraphBuilder graphBuilder;

    public DataModel() {}

    /**
     * Instantiates a new data model.
     *
     * @param in the data model to copy, may be null
     */
    public DataModel(DataModel in) {
        if (in != null) {
            this.fields = in.fields;
            this.fieldFormats = in.fieldFormats;
            this.fieldGroups = in.fieldGroups;
            this.recordCounts = in.recordCounts;
            this.dataSummaries = in.dataSummaries;
            this.graphBuilder = in.graphBuilder;
        }
    }
    
    public MetaGraphBuilder getMetaGraphBuilder() {
        return graphBuilder;
    }
    
    /**
     * Builds a fresh graph on every call, and returns null when no graph builder was set.
     */
    public PropertyGraph getMetaGraph(String datasetName) {
        return graphBuilder != null ? graphBuilder.build(datasetName) : null;
    }

    /**
     * Filter fields according to the passed predicate. 
     * Only fields which satisfy the predicate will be included.
     * 
     * @return a new DataModel with a subset of Fields determined by filtering
     */
    public DataModel filterFields(Function1<Field, Boolean> predicate) {
        // The copy shares the same component objects; only the fields reference is replaced below,
        // so the source model is never changed.
        DataModel dm = new DataModel(this);
        List<Field> fields = new ArrayList<Field>();
        // Iterates dm.fields directly, so this throws if the model has no fields.
        for (Field f: dm.fields) {
            if (predicate.apply(f)) {
                fields.add(f);
            }
        }
        dm.fields = new Fields(fields.toArray(new Field[fields.size()]));
        return dm;
    }
    
    /**
     * Transform fields according to the passed transformation function. 
     * Each field will be transformed.
     * 
     * @return a new DataModel with each field transformed
     */
    public DataModel map(Function1<Field, Field> transform) {
        DataModel dm = new DataModel(this);
        // The result keeps the original field order and count; the transform may return any Field,
        // including null, and it is stored as returned.
        final Field[] fields = new Field[dm.fields.getNumberOfFields()];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = transform.apply(dm.fields.getField(i));
        }
        dm.fields = new Fields(fields);
        return dm;
    }
    
    /**
     * Creates a new a DataModel from the existing one with additional fields added.
     * 
     * @param newFields the new fields to add
     * @return a new DataModel object
     */
    public DataModel withFields(Field... newFields) {
        DataModel dm = new DataModel(this);
        // The existing fields are combined with the additions in a new Fields instance; the
        // original model keeps its own fields.
        dm.fields = new Fields(fields, newFields);
        return dm;
    }

    /**
     * Gets the field formats.
     *
     * @return the field formats
     */
    public FieldFormats getFieldFormats() {
        return fieldFormats;
    }

    /**
     * Gets the field groups.
     *
     * @return the field groups
     */
    public FieldGroups getFieldGroups() {
        return fieldGroups;
    }

    /**
     * Gets the record counts.
     *
     * @return the record counts
     */
    public RecordCounts getRecordCounts() {
        return recordCounts;
    }

    /**
     * Gets the fields.
     *
     * @return the fields
     */
    public Fields getFields() {
        return fields;
    }

    /**
     * Gets the data summaries.
     *
     * @return the data summaries
     */
    public DatasetSummaries getDataSummaries() {
        return dataSummaries;
    }

    public void write(XMLStreamWriter xmlwriter) {

        try {
            xmlwriter.writeStartDocument();
            // Open top element
            xmlwriter.writeStartElement("DataModel");

            // writeIfNotNull - Field Formats
            XmlUtils.writeIfNotNull(xmlwriter, fieldFormats);

            // writeIfNotNull - Field Groups
            XmlUtils.writeIfNotNull(xmlwriter, fieldGroups);

            // writeIfNotNull - Record Counts
            XmlUtils.writeIfNotNull(xmlwriter, recordCounts);
            // Fields are the only mandatory section; by the time this throws, the document start
            // and the earlier sections have already been written.
            if (fields == null) {
                throw new DataModelException(new LocMsg(Messages.AEQJL0004E, new Object[] { "DataModel", "fields" }));
            } else {
                // Fields are mandatory
                fields.write(xmlwriter);
            }
            // writeIfNotNull - Data Summaries
            XmlUtils.writeIfNotNull(xmlwriter, dataSummaries);

            // Close up and flush
            xmlwriter.writeEndElement(); // DataModel
            xmlwriter.writeEndDocument();
            xmlwriter.flush();
        } catch (XMLStreamException e) {
            throw new DataModelException(new LocMsg(Messages.AEQJL0002E, new Object[] { "DataModel" }), e);
        }
    }

    public void read(XMLStreamReader reader) {
        try {
            // Skips the document start so the reader is on an element before the name check below
            // calls getLocalName.
            if (reader.getEventType() == XMLStreamConstants.START_DOCUMENT) {
                reader.nextTag();
            }
    
            boolean found = false;
            // read until reach the dm start tag
            while (found == false && reader.hasNext()) {
                if (reader.getLocalName().equalsIgnoreCase("DataModel")) {
                    found = true;
                } else {
                    reader.nextTag();
                }
            }
    
            if (!found) {
                throw new DataModelException(new LocMsg(Messages.AEQJL0007E, new Object[] { "DataModel", reader.getLocalName() }));
            }
    
            // read until meet the dm end tag
            while (!reader.getLocalName().equalsIgnoreCase("DataModel") || !reader.isEndElement()) {

                reader.nextTag();
                // If we found a child element
                if (!reader.isEndElement()) {
                    // Each child is consumed by its own reader; if a section appears more than
                    // once, the last one read replaces the earlier ones.
                    parseItem(reader);
                }
            }
        } catch (XMLStreamException ex) {
            throw new DataModelException(new LocMsg(Messages.AEQJL0003E, new Object[] { "DataModel" }), ex);
        }
    }
    
    /**
     * Reads the child element the reader is positioned on into this data model.
     * Unknown elements are logged and skipped.
     * 
     * @param reader    the reader positioned on a child element of DataModel
     * 
     * @throws XMLStreamException
     */
    private void parseItem(XMLStreamReader reader) throws XMLStreamException {
        if ("FieldFormats".equalsIgnoreCase(reader.getLocalName())) {
            FieldFormats ff = new FieldFormats();
            ff.read(reader);
            this.fieldFormats = ff;
    
        } else if ("FieldGroups".equalsIgnoreCase(reader.getLocalName())) {
            FieldGroups fg = new FieldGroups();
            fg.read(reader);
            this.fieldGroups = fg;
    
        } else if ("RecordCounts".equalsIgnoreCase(reader.getLocalName())) {
            RecordCounts rc = new RecordCounts();
            rc.read(reader);
            this.recordCounts = rc;
    
        } else if ("Fields".equalsIgnoreCase(reader.getLocalName())) {
            Fields f = new Fields();
            f.read(reader);
            this.fields = f;
    
        } else if ("DatasetSummaries".equalsIgnoreCase(reader.getLocalName())) {
            DatasetSummaries summaries = new DatasetSummaries();
            summaries.read(reader);
            this.dataSummaries = summaries;
        } else {
            // An unrecognised element is logged, then skipped with all its content.
            if (log.isEnabled(Level.WARN)) {
                log.warn("unknown DM attribute: " + reader.getLocalName());
            }
            XmlUtils.extractElement(reader, reader.getLocalName(), xmlReader -> null);
        }
    }

    /**
     * Returns a String representation of this {@link DataModel} input.
     * 
     * @return the {@link DataModel} as a {@link String} in XML format.
     */
    public String toXmlString() {
        StringWriter sw;
        try {
            sw = XmlUtils.newXMLStringWriter();
            write(XMLOutputFactory.newInstance().createXMLStreamWriter(sw));
            return sw.toString();
        } catch (Exception e) {
            throw new DataModelException(new LocMsg(Messages.AEQJL0002E, new Object[] {}), e);
        }
    }

    /* (non-Javadoc)
     * @see com.qualara.utilities.io.AsBinary#asBinary()
     */
    public InputStream asBinary() {
        try {
            // UTF-8 is always supported by the platform, so the catch block should not be reached
            // in practice.
            return new ByteArrayInputStream(toXmlString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /* (non-Javadoc)
     * @see com.qualara.utilities.io.AsBinary#drain(java.io.OutputStream)
     */
    public void drain(OutputStream out) {
        try {
            // The same UTF-8 bytes as asBinary.
            out.write(toXmlString().getBytes("UTF-8"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * fromXMLString - DataModel loader from an input string
     */
    public void fromXMLString(String inputString) {

        this.fromXMLString(inputString, false);
    }

    /**
     * fromXMLString
     * 
     * @param inputString
     *            the XML to load
     * @param shouldValidate
     *            the boolean value that decides if the given input String should be
     *            validated
     * 
     */
    public void fromXMLString(String inputString, boolean shouldValidate) {

        XMLInputFactory xmlInputFactory;
        XMLStreamReader reader;
        try {

            if (shouldValidate) {
                // Validation runs against the raw string before any parsing, so invalid input
                // throws DataModelValidationException without changing this model.
                DataModelValidationHelper.getInstance().validateDataModel(inputString);
            }
            xmlInputFactory = XMLInputFactory.newInstance();
            // Do not resolve external entities from the input
            xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            reader = xmlInputFactory.createXMLStreamReader(new StringReader(inputString));
            this.read(reader);
        } catch (DataModelValidationException dmve) {
            // Rethrown as-is so callers can tell schema validation failures apart from read
            // errors, which are wrapped below.
            throw dmve;
        } catch (Exception e) {
            throw new DataModelException(new LocMsg(Messages.AEQJL0003E, new Object[] {}), e);
        }
    }

    @Override
    public String toString() {
        return "DataModel [fieldFormats=" + fieldFormats + ", fieldGroups=" + fieldGroups + ", recordCounts=" + recordCounts + ", fields="
                + fields + ", dataSummaries=" + dataSummaries + "]";
    }

    /**
     * graphBuilder is left out here and in equals, so two models that differ only in their graph
     * builder compare equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((dataSummaries == null) ? 0 : dataSummaries.hashCode());
        result = prime * result + ((fieldFormats == null) ? 0 : fieldFormats.hashCode());
        result = prime * result + ((fieldGroups == null) ? 0 : fieldGroups.hashCode());
        result = prime * result + ((fields == null) ? 0 : fields.hashCode());
        result = prime * result + ((recordCounts == null) ? 0 : recordCounts.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof DataModel))
            return false;
        DataModel other = (DataModel) obj;
        if (dataSummaries == null) {
            if (other.dataSummaries != null)
                return false;
        } else if (!dataSummaries.equals(other.dataSummaries))
            return false;
        if (fieldFormats == null) {
            if (other.fieldFormats != null)
                return false;
        } else if (!fieldFormats.equals(other.fieldFormats))
            return false;
        if (fieldGroups == null) {
            if (other.fieldGroups != null)
                return false;
        } else if (!fieldGroups.equals(other.fieldGroups))
            return false;
        if (fields == null) {
            if (other.fields != null)
                return false;
        } else if (!fields.equals(other.fields))
            return false;
        if (recordCounts == null) {
            if (other.recordCounts != null)
                return false;
        } else if (!recordCounts.equals(other.recordCounts))
            return false;
        return true;
    }

    public static class Builder {

        protected DataModel f;

        public Builder() {
            super();
            f = new DataModel();
        }

        public Builder(DataModel in) {
            super();
            f = new DataModel(in);
        }

        public Builder setMetaGraphBuilder(MetaGraphBuilder graphBuilder) {
            f.graphBuilder = graphBuilder;
            return this;
        }
        
        public Builder setFieldFormats(FieldFormats ff) {
            f.fieldFormats = ff;
            return this;
        }

        public Builder setFieldGroups(FieldGroups fg) {
            f.fieldGroups = fg;
            return this;
        }

        public Builder setRecordCounts(RecordCounts rc) {
            f.recordCounts = rc;
            return this;
        }

        public Builder setFields(Fields fields) {
            f.fields = fields;
            return this;
        }

        public Builder setDataSummaries(DatasetSummaries ds) {
            f.dataSummaries = ds;
            return this;
        }

        /**
         * Returns a shallow copy: later setter calls do not affect models already built, but the
         * component objects are shared with them.
         */
        public DataModel build() {
            return new DataModel(f);
        }
    }
}
