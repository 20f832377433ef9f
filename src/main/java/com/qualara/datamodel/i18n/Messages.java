/*
 * Enumerates the localized message identifiers of the data model code, each pairing a message code
 * with a second code string, and resolves a code back to its constant. Each constant registers
 * itself in a shared lookup map while the enum is being initialized, and fromCode reads only that
 * map.
 */
package com.qualara.datamodel.i18n;

import com.qualara.utilities.i18n.LocMsgId;

import java.util.HashMap;

public enum Messages implements LocMsgId {
    AEQJL0000E("AEQJL0000E", "400"),
    AEQJL0001E("AEQJL0001E", "400"),
    AEQJL0002E("AEQJL0002E", "500"),
    AEQJL0003E("AEQJL0003E", "500"),
    AEQJL0004E("AEQJL0004E", "400"),
    AEQJL0005E("AEQJL0005E", "400"),
    AEQJL0006E("AEQJL0006E", "400"),
    AEQJL0007E("AEQJL0007E", "400"),
    AEQJL0008E("AEQJL0008E", "400"),
    AEQJL0009E("AEQJL0009E", "400"),
    AEQJL0010E("AEQJL0010E", "400"),
    UNKNOWN_VALIDATION_ERROR("AEQJL0011E", "500"),
    VALIDATION_ERRORS_ENCOUNTERED("AEQJL0012E", "400"),
    CONTINUOUS_STRING_FIELD_ENCOUNTERED("AEQJL0013E", "400"),
    CASE_INSENSITIVE_DATAMODEL_ENCOUNTERED("AEQJL0014E", "400");

    public static final String COPYRIGHT =
            "Example Corp Confidential " +
                    "OCO Source Materials " +
                    "Example Corp Products: Analytic Server " +
                    "(C) Copyright Example Corp. 2012 " +
                    "The source code for this program is not published or " +
                    "otherwise divested of its trade secrets, irrespective " +
                    "of what has been deposited with the U.S. Copyright Office.";

    /**
     * Enum constructors may not touch the enum's own non-constant static fields, so the map lives
     * in this nested holder, which Java initializes on first use from the first constructor call.
     */
    private static final class CodesCache {
        static HashMap<String, Messages> code2Enum = new HashMap<String, Messages>();
    }

    private String code;
    private String subCode;

    Messages(String code) {
        this(code, null);
    }

    /**
     * A repeated code would overwrite the earlier constant's entry in the map.
     */
    Messages(String code, String subCode) {
        this.code = code;
        this.subCode = subCode;
        CodesCache.code2Enum.put(code, this);
    }

    @Override
    public String getCode() {
        return code;
    }

    public String getSubCode() {
        return subCode;
    }

    public String getBundleName() {
        // Returns the fully qualified enum class name.
        return getClass().getName();
    }

    /**
     * Returns null for a code that no constant registered.
     */
    public static Messages fromCode(String code) {
        return CodesCache.code2Enum.get(code);
    }
}
