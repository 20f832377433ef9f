/*
 * Enumerates grouping-symbol choices with their XML strings; fromString matches case-sensitively
 * and returns null for null or unknown input.
 */
package com.qualara.datamodel;

public enum NumberGroupingSymbol {
	
	NONE("none"),
	PERIOD("period"),
	COMMA("comma"),
	SPACE("space"),
	LOCAL("local");
	
	private String value;
	public String getValue() {
		return value;
	}

	private NumberGroupingSymbol(String value){
		this.value = value;
	}
	
	
	public static NumberGroupingSymbol fromString(String value){
		
		for(NumberGroupingSymbol p : NumberGroupingSymbol.values()){
			if(p.getValue().equals(value)){
				return p;
			}
		}
		
		return null;
	}

}
