/*
 * Represents one value with an optional display label and maps it to a Value XML element that
 * carries both as attributes. Both write and read require value to be set, and any failure comes
 * back as a DataModelException wrapping the cause. read fills this object directly from the
 * current element's attributes and never advances the reader, so the caller must move past the
 * element.
 */
package com.qualara.datamodel;

import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.datamodel.i18n.Messages;
import com.qualara.utilities.format.FormatReader;
import com.qualara.utilities.format.FormatWriter;
import com.qualara.utilities.i18n.LocMsg;
import com.qualara.xml.XmlUtils;

import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class PlainValue implements FormatWriter< XMLStreamWriter >, FormatReader< XMLStreamReader > {
	
	
	protected String value;
	protected String displayLabel;
	
	public PlainValue(){};
	
	/**
	 * Copies both strings; a null argument leaves both fields null, which validate then rejects.
	 */
	public PlainValue(PlainValue f){
		if(f != null){
			this.value = f.value;
			this.displayLabel = f.displayLabel;
		}
	}

	public String getValue() {
		return value;
	}
	public String getDisplayLabel() {
		return displayLabel;
	}
	
	
	@Override
    public void write( XMLStreamWriter xmlwriter ) {
        try {

            // validate content before writting
            validate();
            xmlwriter.writeStartElement( "Value" ); //$NON-NLS-1$

            // value is written directly because validate has just ensured it is non-null;
            // displayLabel goes through XmlUtils.writeIfNotNull because it may be absent.
            xmlwriter.writeAttribute( "value", value ); //$NON-NLS-1$
            XmlUtils.writeIfNotNull( xmlwriter, "displayLabel", displayLabel ); //$NON-NLS-1$

            xmlwriter.writeEndElement();
            xmlwriter.flush();


        } catch( Exception e ) {
            throw new DataModelException( new LocMsg(Messages.AEQJL0002E, "PlainValue" ), e ); //$NON-NLS-1$
        }
    }/////////////////// END WRITE METHOD ////////////////////////
	
	 /**
     * Reads and validates this element from the XML stream reader provided.
     * 
     * @param reader
     */
    @Override
    public void read( XMLStreamReader reader ) {

        // Leaves the object untouched unless the reader is on a Value start tag, compared without
        // regard to case.
        if (!reader.isStartElement() || !reader.getLocalName().equalsIgnoreCase("Value") ) { //$NON-NLS-1$
            return; // not positioned on this element
        }
        
        // Attributes are assigned straight to the fields before validate runs. A missing value
        // attribute therefore leaves value null and then fails validation, wrapped as AEQJL0003E.
        try {

//        	PARSE ATTRIBUTES          	

            // required
            this.value = reader.getAttributeValue( null, "value" ); //$NON-NLS-1$

            // optional
            this.displayLabel = reader.getAttributeValue( null, "displayLabel" ); //$NON-NLS-1$

            // validate content after reading
            validate();

        } catch( Exception e ) {
            throw new DataModelException( new LocMsg(Messages.AEQJL0003E, "PlainValue") , e ); //$NON-NLS-1$
        } 

    }/////////////////// END READ METHOD ////////////////////////
    
    
    
    
    //Validate content
    protected void validate() throws DataModelException {
    	
    	// Only value is required; displayLabel may stay null.
    	if(this.value == null){
   		 	throw new DataModelException(new LocMsg(Messages.AEQJL0002E, "PlainValue", "value")); //$NON-NLS-1$	 //$NON-NLS-2$ //$NON-NLS-3$
    	}
    }




	@Override
	public String toString() {
		return "PlainValue [value=" + value + ", displayLabel="
				+ displayLabel + "]";
	}




	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// hashCode and equals both use value and displayLabel, so the same value with different
		// labels counts as different.
		result = prime * result
				+ ((displayLabel == null) ? 0 : displayLabel.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}



	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof PlainValue))
			return false;
		PlainValue other = (PlainValue) obj;
		if (displayLabel == null) {
			if (other.displayLabel != null)
				return false;
		} else if (!displayLabel.equals(other.displayLabel))
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}




	public static class Builder{
		
		private PlainValue f;
		
		public Builder(){
			f = new PlainValue();
		}
		
		public Builder setValue(String value){
			f.value = value;
			return this;
		}
		
		public Builder setDisplayLabel(String displayLabel){
			f.displayLabel = displayLabel;
			return this;
		}
		
		
		public PlainValue build(){
			// Copies the two strings into a new instance without validating them.
			return new PlainValue(f);
		}
	}

}
