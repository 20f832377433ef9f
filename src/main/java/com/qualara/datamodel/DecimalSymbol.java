package com.qualara.datamodel;

/**
 * The symbol used to denote a decimal value.
 *
 */
public enum DecimalSymbol {
	/**
	 * A period (full stop or dot) is used as the decimal symbol. 
	 */
	PERIOD("period"),
	
	/**
	 * A comma is used as the decimal symbol.
	 */
	COMMA("comma"),
	
	/**
	 * The decimal symbol is used based on the current locale.
	 */
	LOCAL("local");
	
	/**
	 * The value is the lower-case text used to represent the symbol as a string.
	 */
	private String value;

	public String getValue() {
		return value;
	}

	private DecimalSymbol(String value) {
		this.value = value;
	}
	
	/**
	 * Matching is exact and case-sensitive. Returns null instead of throwing for a null or unknown
	 * value.
	 */
	public static DecimalSymbol fromString(String value) {
		for (DecimalSymbol _value : DecimalSymbol.values()) {
			if (_value.value.equals(value)) {
				return _value;
			}
		}
		return null;
	}
	
}
