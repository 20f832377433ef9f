/*
 * Maps each role constant to a text token. toString and getValue return that token, and fromString
 * reverses the mapping.
 */
package com.qualara.datamodel;

public enum Role {
	INPUT("input"),
	TARGET("target"),
	BOTH("both"),
	PARTITION("partition"),
	SPLIT("split"),
	FREQ_WEIGHT("freqWeight"),
	RECORD_ID("recordId"),
	NONE("none");

	private String value;

	private Role(String value)
	{
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The match is exact and case-sensitive. Unknown text or null returns null instead of
	 * throwing; for example, "FreqWeight" gives null.
	 */
	public static Role fromString(String value)
	{
		for(Role p : Role.values())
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
