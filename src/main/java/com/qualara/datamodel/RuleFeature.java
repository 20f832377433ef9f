package com.qualara.datamodel;

/**
 * The part of a rule that a model output field carries.
 */
public enum RuleFeature {
	ANTECEDENT("antecedent"),
	CONSEQUENT("consequent");

	private String value;

	RuleFeature(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Matches the value exactly; an unknown string or null gives null.
	 */
	public static RuleFeature fromString(String value) {
		for (RuleFeature p : RuleFeature.values()) {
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
