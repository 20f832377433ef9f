/*
 * Validation failure that, besides its localized message, holds a list of individual error
 * messages; only code in the validation package can fill that list, and callers read it through an
 * unmodifiable view.
 */
package com.qualara.datamodel.validation;

import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.utilities.i18n.LocMsg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DataModelValidationException extends DataModelException {
    private List<String> errorMessages = new ArrayList<String>();

    public DataModelValidationException(LocMsg locInfo, String message, Throwable cause) {
        super(locInfo, message, cause);
    }

    public DataModelValidationException(LocMsg locInfo, String message) {
        super(locInfo, message);
    }

    public DataModelValidationException(LocMsg locInfo, Throwable cause) {
        super(locInfo, cause);
    }

    public DataModelValidationException(LocMsg locInfo) {
        super(locInfo);
    }

    public Collection<String> getErrorMessages() {
        return Collections.unmodifiableList(errorMessages);
    }

    void setErrorMessages(List<String> errorMessages) {
        // Replaces the held list by reference, so later changes to the passed list show through
        // getErrorMessages.
        this.errorMessages = errorMessages;
    }

    void addErrorMessages(Collection<String> errorMessages) {
        // Appends to whatever list is held at the time, so that list must accept additions.
        this.errorMessages.addAll(errorMessages);
    }
}
