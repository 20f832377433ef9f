package com.qualara.datamodel;

/**
 * The {@link FormatAlignmentType} describes how a value should
 * be aligned in a table.
 * <p>
 * A string representation of this enum can used in persisted forms 
 * of the data model.
 *
 */
public enum FormatAlignmentType {
	
	LEFT("left"),
	
	RIGHT("right"), 
	
	CENTER("center"),
	
	AUTO("auto");
	
	
	public String getValue(){
		return value;
	}
	
	private String value;
	
	FormatAlignmentType( String value){
		this.value = value;
	}
	
	/**
	 * Matches the lower-case persisted string exactly and case sensitively; an unknown or null
	 * value returns null rather than throwing.
	 */
	public static FormatAlignmentType fromString(String value) {
		
		for(FormatAlignmentType p : values()) {
			
			if(p.value.equals(value)) {
				return p;
			}
		}
		
		return null;
	}
	
}
