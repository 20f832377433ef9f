/*
 * Collects parser warnings, errors and fatal errors as text lines without throwing, so parsing can
 * go on past recoverable problems and all of them are reported together. The validation helper
 * checks isError after parsing and copies the messages into the exception it throws.
 */
package com.qualara.datamodel.validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DataModelValidationErrorHandler implements ErrorHandler {

    private List<String> localizedErrorMessages = new ArrayList<String>();

    private static String getLocalizedErrorMessage(SAXParseException spe) {
        return "[" + spe.getLineNumber() +
                "," + spe.getColumnNumber() + "] " +
                spe.getLocalizedMessage();
    }

    @Override
    public void error(SAXParseException exception) throws SAXException {
        localizedErrorMessages.add(getLocalizedErrorMessage(exception));
    }

    @Override
    public void fatalError(SAXParseException exception) throws SAXException {
        localizedErrorMessages.add(getLocalizedErrorMessage(exception));
    }

    @Override
    public void warning(SAXParseException exception) throws SAXException {
        localizedErrorMessages.add(getLocalizedErrorMessage(exception));
    }

    public boolean isError() {
        // True after even a single warning, since warnings are stored like errors.
        return localizedErrorMessages.size() > 0;
    }

    public Iterable<String> iterable() {
        return Collections.unmodifiableCollection(localizedErrorMessages);
    }

    List<String> getErrorMessages() {
        return Collections.unmodifiableList(localizedErrorMessages);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (String currMessage : iterable()) {
            // Each message ends with the platform line separator, including the last.
            builder.append(currMessage).append(System.getProperty("line.separator"));
        }
        return builder.toString();
    }
}
