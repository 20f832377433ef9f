/*
 * Rejects a data model document that declares any field with a continuous measure stored as
 * string. The XPath is compiled once in the constructor and reused by validate, which reports
 * every offending field name in one exception; compile or evaluation failures become an
 * unknown-validation error.
 */
package com.qualara.datamodel.validation;

import com.qualara.datamodel.i18n.Messages;
import com.qualara.utilities.i18n.LocMsg;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This rule ensures that if a field is a continuous field, that its storage is not string.
 */
class ContinuousStringFieldValidationRule implements DataModelValidationRule {

    private XPathExpression xPathExpression;

    public ContinuousStringFieldValidationRule() {
        XPath xPath = XPathFactory.newInstance().newXPath();
        try {
            XPathNamespaceContext context = DataModelValidationHelper.createNamespaceContext();
            // The parsed document is namespace-aware and its elements sit in the default
            // namespace, so XPath 1.0 can match them only through a bound prefix; "default" is
            // that prefix here.
            context.addNamespaceMapping("default", DataModelValidationHelper.DATA_MODEL_DEFAULT_NAMESPACE_URI);
            xPath.setNamespaceContext(context);
            this.xPathExpression = xPath.compile(
                    "//default:DataModel/default:Fields/" +
                            "default:Field[@measure=\'continuous\' and @storage=\'string\']"
            );
        } catch (XPathExpressionException e) {
            throw new DataModelValidationException(new LocMsg(Messages.UNKNOWN_VALIDATION_ERROR), e);
        }
    }

    @Override
    public void validate(Document dataModelDocument)
            throws DataModelValidationException {
        try {
            // The expression starts with //, so DataModel elements anywhere in the document are
            // searched.
            final NodeList nodes = (NodeList) xPathExpression.evaluate(dataModelDocument, XPathConstants.NODESET);
            final int length = nodes.getLength();
            if (length > 0) {
                Element fieldElement;
                String fieldName;
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < length; i++) {
                    fieldElement = (Element) nodes.item(i);
                    fieldName = fieldElement.getAttribute("name");

                    builder.append(fieldName);

                    // The separator goes only between names, so fields a and b give "a, b" with no
                    // trailing comma.
                    if ((i + 1) < length) {
                        builder.append(", ");
                    }
                }

                // Thrown after the loop, so a single exception names all offending fields.
                throw new DataModelValidationException(new LocMsg(
                        Messages.CONTINUOUS_STRING_FIELD_ENCOUNTERED,
                        builder.toString()
                ));
            }
        } catch (XPathExpressionException e) {
            throw new DataModelValidationException(new LocMsg(Messages.UNKNOWN_VALIDATION_ERROR), e);
        }
    }
}
