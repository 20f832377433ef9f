/*
 * Lists the roles a model output field can have, each paired with a camel-case text value used in
 * XML; fromString matches that text exactly and case-sensitively, returning null for anything
 * else.
 */
package com.qualara.datamodel;

public enum ModelFieldRole {
	UNKNOWN("unknown"),
	PREDICTED_VALUE("predictedValue"),
	PROBABILITY("probability"),
	CONFIDENCE("confidence"),
	RESIDUAL("residual"),
	STANDARD_ERROR("standardError"),
	CLUSTER_ID("clusterId"),
	CLUSTER_AFFINITY("clusterAffinity"),
	ENTITY_ID("entityId"),
	ENTITY_AFFINITY("entityAffinity"),
	UPPER_CONFIDENCE_LIMIT("upperConfidenceLimit"),
	LOWER_CONFIDENCE_LIMIT("lowerConfidenceLimit"),
	PROPENSITY("propensity"),
	RECORD_ID("recordId"),
	CUMULATIVE_HAZARD("cumulativeHazard"),
	WARNING("warning"),
	RULE_VALUE("ruleValue"),
	EXTENDED("extended");

	private String value;

	ModelFieldRole(String value) {
		this.value = value;
	}

	/**
	 * There is no toString override, so toString yields the constant name such as RECORD_ID, not
	 * recordId; ModelField.write uses getValue for the text form.
	 */
	public String getValue() {
		return value;
	}

	public static ModelFieldRole fromString(String value) {
		for (ModelFieldRole p : ModelFieldRole.values()) {
			if (p.value.equals(value)) {
				return p;
			}
		}
		return null;
	}
}
