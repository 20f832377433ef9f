package com.qualara.datamodel;

/**
 * The kind of a field group; a multiple dichotomy group counts its countedValue.
 */
public enum GroupType {
	FIELD_SET("fieldSet"),
	MULTIPLE_CATEGORY("multipleCategory"),
	MULTIPLE_DICHOTOMY("multipleDichotomy");

	private String value;

	GroupType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Matches the value exactly; an unknown string or null gives null.
	 */
	public static GroupType fromString(String value) {
		for (GroupType p : GroupType.values()) {
			if (p.value.equals(value)) {
				return p;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return value;
	}
}
