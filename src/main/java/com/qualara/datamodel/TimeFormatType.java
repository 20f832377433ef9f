/*
 * Lists the supported time format types, each tied to the string form used in the formatType XML
 * attribute.
 */
package com.qualara.datamodel;

/**
 * Enumerated time format types.
 */
public enum TimeFormatType {
	
	HM("H-M"),
	HMS("H-M-S"),
	MS("M-S"),
	DHMS("D-H-M-S")
	;
	
	private String value;

	private TimeFormatType(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
	
	/**
	 * Exact, case-sensitive match on that string; null or unknown text yields null.
	 */
	public static TimeFormatType fromString(String value) {
		for (TimeFormatType p : TimeFormatType.values()) {
			if (p.value.equals(value))
				return p;
		}
		return null;
	}
	
}
