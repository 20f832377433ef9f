package com.qualara.datamodel;

/**
 * The types of date/time unit separators.
 *
 */
public enum DateTimeUnitsSeparator {
	/**
	 * No separator used
	 */
	NONE("none"),
	
	/**
	 * A period/dot (full stop) used as a separator
	 */
	PERIOD("period"),
	
	/**
	 * A comma used as a separator 
	 */
	COMMA("comma"),
	
	/**
	 * A space used as a separator
	 */
	SPACE("space"),
	
	/**
	 * A colon used as a separator
	 */
	COLON("colon"),
	
	/**
	 * A dash used as a separator
	 */
	DASH("dash"),
	
	/**
	 * A slash used as a separator
	 */
	SLASH("slash"),
	
	/**
	 * The separator is determined by the current locale
	 */
	LOCAL("local");
	
	/**
	 * The value is the exact text used for the separator attribute in XML.
	 */
	private String value;

	private DateTimeUnitsSeparator(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}

	/**
	 * Matching is exact and case-sensitive. Returns null for a null or unknown value.
	 */
	public static DateTimeUnitsSeparator fromString(String value) {
		for (DateTimeUnitsSeparator _value : DateTimeUnitsSeparator.values()) {
			if (_value.value.equals(value)) {
				return _value;
			}
		}
		return null;
	}

	
}
