/*
 * Validates a data model XML string in two stages: a schema-validating, namespace-aware parse,
 * then a fixed list of rule checks on the parsed document. The root start tag is first rewritten
 * to add the namespace and schema location, and the inner resolver answers the parser's schema
 * lookups from classpath resources. A fresh error handler gathers parser problems per call; if any
 * exist they are thrown together, otherwise each rule runs in turn.
 */
package com.qualara.datamodel.validation;

import com.qualara.datamodel.i18n.Messages;
import com.qualara.utilities.i18n.LocMsg;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DataModelValidationHelper {
    /**
     * Rules run in array order after the schema check; the first rule that throws stops the rest.
     */
    private DataModelValidationRule[] validationRules =
            new DataModelValidationRule[]{
                    new ContinuousStringFieldValidationRule()
            };

    /**
     * Only this exact, attribute-free start tag is rewritten; a root written with attributes or
     * extra whitespace is left unchanged.
     */
    private static final String DATA_MODEL_START_ELEMENT = "<DataModel>";
    private static final String DATA_MODEL_START_WITH_NAMESPACES =
            "<DataModel xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                    "xmlns=\"http://www.ibm.com/software/analytics/spss/xml/extension\" " +
                    "xsi:schemaLocation=\"http://www.ibm.com/software/analytics/spss/xml/extension " +
                    "schema/DataModel.xsd \">";

    public static final String DATA_MODEL_DEFAULT_NAMESPACE_URI = "http://www.ibm.com/software/analytics/spss/xml/extension";

    private static String SCHEMA_LOCATION = "com/qualara/datamodel/schema/";
    private static String DATAMODEL_SCHEMA = "DataModel.xsd";
    private static String DATAMODEL_SCHEMA_LOWER = DATAMODEL_SCHEMA.toLowerCase();
    private static String DATA_SET_SUMMARIES_SCHEMA = "DataSetSummaries.xsd";
    private static String DATA_SET_SUMMARIES_SCHEMA_LOWER = DATA_SET_SUMMARIES_SCHEMA.toLowerCase();

    private DocumentBuilderFactory factory;

    class DataModelEntityResolver implements EntityResolver {
        @Override
        public InputSource resolveEntity(String publicId, String systemId)
                throws SAXException, IOException {
            InputSource result = null;
            if (systemId != null) {
                // For a system id such as "schema/DataModel.xsd", lowercasing gives
                // "schema/datamodel.xsd", which contains the schema file name, so the classpath
                // copy is returned instead of a lookup by system id.
                systemId = systemId.toLowerCase();
                if (systemId.contains(DATAMODEL_SCHEMA_LOWER)) {
                    result = getDataModelSchemaInputSource();
                } else if (systemId.contains(DATA_SET_SUMMARIES_SCHEMA_LOWER)) {
                    result = getDataSetSummariesInputSource();
                }

                // Null means use the system id
            }
            return result;
        }
    }

    private DataModelEntityResolver resolver = new DataModelEntityResolver();

    private DataModelValidationHelper() throws ParserConfigurationException {
        this.factory = DocumentBuilderFactory.newInstance();
        // Turns on XML Schema validation, so together with setValidating the document is checked
        // against the XSD named by xsi:schemaLocation rather than a DTD.
        this.factory.setAttribute("http://apache.org/xml/features/validation/schema", true);
        // Reject DOCTYPE declarations so no external entities get expanded
        this.factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        this.factory.setValidating(true);
        this.factory.setNamespaceAware(true);
    }

    private InputSource getDataModelSchemaInputSource() {
        return new InputSource(
                this.getClass().getClassLoader().getResourceAsStream(SCHEMA_LOCATION + DATAMODEL_SCHEMA));
    }

    private InputSource getDataSetSummariesInputSource() {
        return new InputSource(
                this.getClass().getClassLoader().getResourceAsStream(SCHEMA_LOCATION + DATA_SET_SUMMARIES_SCHEMA));
    }

    public static DataModelValidationHelper getInstance() throws ParserConfigurationException {
        // Each call builds a new factory; the constructor throws ParserConfigurationException if
        // the parser does not support a requested feature.
        return new DataModelValidationHelper();
    }

    public void validateDataModel(String xmlDataModel)
            throws DataModelValidationException {
        // Runs before the try, so a null input fails with a NullPointerException that is not
        // wrapped.
        String newDataModel = getNamespacedDataModel(xmlDataModel);
        DataModelValidationErrorHandler errorHandler = new DataModelValidationErrorHandler();
        try {
            DocumentBuilder documentBuilder = factory.newDocumentBuilder();
            documentBuilder.setEntityResolver(resolver);
            documentBuilder.setErrorHandler(errorHandler);
            final Document doc = documentBuilder.parse(new InputSource(new StringReader(newDataModel)));

            // Any collected message, warnings included, fails validation before the rules run.
            if (errorHandler.isError()) {
                DataModelValidationException dmve =
                        new DataModelValidationException(new LocMsg(Messages.VALIDATION_ERRORS_ENCOUNTERED,
                                errorHandler.toString()));
                // The exception carries the messages both joined into its localized text and as a
                // list.
                dmve.setErrorMessages(errorHandler.getErrorMessages());
                throw dmve;
            } else {
                runValidationRules(doc);
            }
        } catch (DataModelValidationException dmve) {
            // Do not re-wrap
            throw dmve;
        } catch (Exception e) {
            // Covers failures the parser throws, such as malformed XML, I/O and builder
            // configuration errors, and any other runtime exception raised by a rule.
            throw new DataModelValidationException(new LocMsg(Messages.UNKNOWN_VALIDATION_ERROR), e);
        }
    }

    static String getNamespacedDataModel(String xmlDataModel) {
        // Replaces every occurrence of the bare start tag, e.g. "<DataModel><Fields/>" becomes the
        // namespaced start tag followed by "<Fields/>".
        return xmlDataModel.replace(DATA_MODEL_START_ELEMENT, DATA_MODEL_START_WITH_NAMESPACES);
    }

    private void runValidationRules(Document doc) {
        for (DataModelValidationRule rule : validationRules) {
            rule.validate(doc);
        }
    }

    public static XPathNamespaceContext createNamespaceContext() {
        // Returns a fresh, empty context on each call, so prefixes one rule adds never reach
        // another.
        return new XPathNamespaceContext();
    }
}
