/*
 * Enumerates measurement kinds, each tied to a lowercase text value that toString returns and
 * fromString matches exactly, returning null for an unknown or null string.
 */
package com.qualara.datamodel;

public enum Measure {
	UNKNONWN("unknown"),
	CONTINUOUS("continuous"),
	NOMINAL("nominal"),
	ORDINAL("ordinal"),
	FLAG("flag"),
	DISCRETE("discrete"),
	TYPELESS("typeless");

	private String value;

	Measure(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public static Measure fromString(String value) {
		for (Measure p : Measure.values()) {
			if (p.value.equals(value)) {
				return p;
			}
		}
		return null;
	}
	
	/**
	 * @see Object#toString()
	 */

	@Override
	public String toString() {
		return value;
	}
}
