/*
 * Carries a localized message object through the data model code as an exception; each constructor
 * hands its localized message, and optionally a plain message and a cause, straight to the
 * superclass.
 */
package com.qualara.datamodel.exceptions;

import com.qualara.utilities.i18n.LocException;
import com.qualara.utilities.i18n.LocMsg;

public class DataModelException extends LocException {
    public DataModelException(LocMsg locInfo) {
        super(locInfo);
    }

    public DataModelException(LocMsg locInfo, String message, Throwable cause) {
        super(locInfo, message, cause);
    }

    public DataModelException(LocMsg locInfo, String message) {
        super(locInfo, message);
    }

    public DataModelException(LocMsg locInfo, Throwable cause) {
        super(locInfo, cause);
    }
}
