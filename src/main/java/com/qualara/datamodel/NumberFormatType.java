/*
 * Lists the supported numeric format types, each paired with the lowercase string used in XML, and
 * maps such strings back to constants.
 */
package com.qualara.datamodel;

public enum NumberFormatType {
	
	STANDARD("standard"),
	SCIENTIFIC("scientific"),
	GENERAL("general"),
	RESTRICTED("restricted"),
	INTBIN("intbin"),
	POSINTBIN("posintbin"),
	POSINTBINHEX("posintbinhex"),
	ZONED("zoned"),
	PACKED("packed"),
	UNSIGNEDPACKED("unsignedpacked"),
	REALBIN("realbin"),
	POSREALBIN("posrealbin");
	
	private String value;
	private NumberFormatType(String value){
		this.value = value;
	}
	
	public String getValue(){ return value; }
	
	/**
	 * Case-sensitive linear search; null or unknown text such as "Standard" yields null rather
	 * than an exception.
	 */
	public static NumberFormatType fromString(String value){
		
		for(NumberFormatType p : NumberFormatType.values()){
			if(p.getValue().equals(value)){
				return p;
			}
		}
		
		return null;
	
		
	}

	@Override
	public String toString() {
		// Prints the XML string, not the constant name.
		return value;
	}

}
