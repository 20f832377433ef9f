package com.qualara.datamodel.validation;

import org.w3c.dom.Document;

/**
 * Extra semantic checks applied to a parsed, namespace-aware document after schema validation
 * succeeds.
 */
public interface DataModelValidationRule {
    /**
     * Validation method that will be executed after the main DataModel validation.
     * <p/>
     * Implementations should throw a DataModelValidationException when it determined
     * that a Document does not conform to specific validation rules.
     *
     * @param dataModelDocument - Namespace aware Document object of DataModel XML
     * @throws DataModelValidationException if the document breaks the rule
     */
    void validate(Document dataModelDocument) throws DataModelValidationException;
}
