package com.qualara.datamodel;

/**
 * The kind of geometry a geo field holds.
 */
public enum GeometryType {
	POINT("point"),
	LINESTRING("linestring"),
	POLYGON("polygon"),
	MULTIPOINT("multipoint"),
	MULTILINESTRING("multilinestring"),
	MULTIPOLYGON("multipolygon");

	private String value;

	GeometryType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Matches the value exactly; an unknown string or null gives null.
	 */
	public static GeometryType fromString(String value) {
		for (GeometryType p : GeometryType.values()) {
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
