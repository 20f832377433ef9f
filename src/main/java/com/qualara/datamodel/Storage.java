/*
 * Maps each storage constant to its text token, returned by toString and getValue. For example,
 * INT uses "integer".
 */
package com.qualara.datamodel;

public enum Storage {
	UNKNOWN("unknown"),
	INT("integer"),
	REAL("real"),
	STRING("string"),
	DATE("date"),
	TIME("time"),
	TIMESTAMP("timestamp");

	private String value;

	private Storage(String value)
	{
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Exact, case-sensitive match; unmatched or null input yields null.
	 */
	public static Storage fromString(String value)
	{
		for(Storage p : Storage.values())
		{
			if (p.value.equals(value))
			{
				return p;
			}
		}

		return null;
	}

	@Override
	public String toString()
	{
		return this.value;
	}
}
