package com.qualara.datamodel;

/**
 * The shape of a field's values: single values, or lists of values.
 */
public enum Structure {
	PRIMITIVE("primitive"),
	LIST("list");

	private String value;

	Structure(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Matches the value exactly; an unknown string or null gives null.
	 */
	public static Structure fromString(String value) {
		for (Structure p : Structure.values()) {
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
