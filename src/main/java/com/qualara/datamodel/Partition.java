/*
 * Names the training, testing and validation partitions with their XML strings; fromString returns
 * null when nothing matches exactly.
 */
package com.qualara.datamodel;

public enum Partition {
	
	TRAINING("training"),
	TESTING("testing"),
	VALIDATION("validation");
	
	private String value;
	private Partition(String value){
		this.value = value;
	}
	
	public String getValue(){ return value; }
	
	
	
	public static Partition fromString(String value){
		for(Partition p : Partition.values()){
			if(p.getValue().equals(value)){
				return p;
			}
		}
		
		return null;
	}

}
