package com.qualara.datamodel;

/**
 * DateFormatType types
 *
 */
public enum DateFormatType {
	/**
	 * Day, month, year
	 */
	DMY("D-M-Y"),
	
	/**
	 * Month, day, year
	 */
	MDY("M-D-Y"),
	
	/**
	 * Year, month, day
	 */
	YMD("Y-M-D"),
	
	/**
	 * Quarter, year
	 */
	QY("Q-Y"),
	
	/**
	 * Week, year
	 */
	WY("W-Y"),
	
	/**
	 * Day, month name, year
	 */
	DMONTHNAMEY("D-monthName-Y"),
	
	/**
	 * Month name, year
	 */
	MONTHNAMEY("monthName-Y"),
	
	/**
	 * Year, day of year 
	 */
	YDAYNO("Y-dayNo"),
	
	/**
	 * Day name
	 */
	DAYNAME("dayName"),
	
	/**
	 * Month name
	 */
	MONTHNAME("monthName");
	
	
	/**
	 * The value is the exact text used for the formatType attribute in XML.
	 */
	private String value;

	public String getValue() {
		return value;
	}

	private DateFormatType(String value) {
		this.value = value;
	}
	
	/**
	 * Matching is exact and case-sensitive. Returns null for a null or unknown value, so callers
	 * must handle null.
	 */
	public static DateFormatType fromString(String value) {
		for (DateFormatType _value : DateFormatType.values()) {
			if (_value.value.equals(value)) {
				return _value;
			}
		}
		return null;
	}
	
}
