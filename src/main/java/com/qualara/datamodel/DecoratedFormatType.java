/*
 * Names the two kinds of decorated format and the lowercase text stored in the formatType
 * attribute; fromString matches that text case-sensitively and returns null when nothing matches.
 */
package com.qualara.datamodel;

public enum DecoratedFormatType {
    CURRENCY("currency"), PERCENTAGE("percentage");

    private String value;

    private DecoratedFormatType(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public static DecoratedFormatType fromString(String value) {
        for (DecoratedFormatType p : DecoratedFormatType.values()) {
            if (p.value.equals(value)) {
                return p;
            }
        }
        return null;
    }
}
