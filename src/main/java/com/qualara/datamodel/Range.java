/*
 * Describes a numeric interval with an optional minimum and an optional maximum bound. It maps the
 * interval to a Range XML element that holds each present bound as an attribute. read rejects
 * bound text that does not parse as a double. It keeps the Long from StringUtils.toLong when that
 * yields one, and otherwise the Double. equals and hashCode rely on Number.equals, so the stored
 * numeric type matters as much as the numeric value.
 */
package com.qualara.datamodel;

import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.datamodel.i18n.Messages;
import com.qualara.utilities.format.FormatReader;
import com.qualara.utilities.format.FormatWriter;
import com.qualara.utilities.i18n.LocMsg;
import com.qualara.utilities.strings.StringUtils;
import com.qualara.xml.XmlUtils;

import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Class, which specifies a range of numeric values, defined via an optional
 * minimum and an optional maximum value.
 * 
 *
 */
public class Range implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {

		
		///MEMBERS///
		protected Number minValue;
		/**
		 * Either bound may be null when absent; after read each non-null bound is a Long or a
		 * Double.
		 */
		protected Number maxValue;
		
		
		
		///METHODS///
		
		public Range(){};
		
		/**
		 * Copies both bound references; a null r gives a range with neither bound set.
		 */
		public Range(Range r){
			if(r != null){
				this.maxValue = r.maxValue;
				this.minValue = r.minValue;
			}
		}
		
		
		public Number getMinValue() {
			return minValue;
		}
		public Number getMaxValue() {
			return maxValue;
		}

		
		@Override
		public void write(XMLStreamWriter xmlwriter) {
			try {
				xmlwriter.writeStartElement( "Range" ); //$NON-NLS-1$

            
				// The start and end tags are always written, so a Range with no bounds still
				// produces a Range element.
				XmlUtils.writeIfNotNull( xmlwriter, "minValue", minValue ); //$NON-NLS-1$
				XmlUtils.writeIfNotNull( xmlwriter, "maxValue", maxValue ); //$NON-NLS-1$

            xmlwriter.writeEndElement();
            xmlwriter.flush();

			} catch (Exception e) {
				throw new DataModelException( new LocMsg(Messages.AEQJL0002E, "Range" ), e ); //$NON-NLS-1$
			}
		}/////////////////// END WRITE METHOD ////////////////////////
		
		

	    /**
	     * Parses this element from the XML reader provided.
	     * 
	     * @param reader
	     */
	    @Override
	    public void read(XMLStreamReader reader) {

	        if (!reader.isStartElement() || !reader.getLocalName().equalsIgnoreCase("Range") ) { //$NON-NLS-1$
	            return; // not positioned on this element
	        }

	        String sMin = reader.getAttributeValue( null, "minValue" ); //$NON-NLS-1$
	        String sMax = reader.getAttributeValue( null, "maxValue" ); //$NON-NLS-1$
	        
	        // Every present attribute must parse as a double. This check decides validity, while
	        // the Long parse below only decides the stored type.
	        Double dMin = StringUtils.toDouble( sMin );
	        Double dMax = StringUtils.toDouble( sMax );
	        
	        // A present but unparseable bound, for example minValue="abc", throws AEQJL0007E
	        // directly. This happens outside the try below, so it is not wrapped as AEQJL0003E,
	        // and neither field has been changed yet.
	        if( ( sMin != null  && dMin == null ) || ( sMax != null  && dMax == null ) ) {
	            throw new DataModelException( new LocMsg( Messages.AEQJL0007E, "Number for Range", "Non Number for Range" ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	        }
	        
	        Long lMin = StringUtils.toLong( sMin );
	        Long lMax = StringUtils.toLong( sMax );
	        
	        // The Long wins when it parses: minValue="5" is stored as Long 5, which under
	        // Number.equals is not equal to Double 5.0 or Integer 5. Equality with a Range built
	        // through Builder therefore depends on the type passed to setMinValue.
	        if( lMin != null ) { // preference to non decimal values
	            this.minValue = lMin;
	        } else {
	            this.minValue = dMin; // null only if the attribute is absent
	        }
	        
	        if( lMax != null ) { // preference to non decimal values
	            this.maxValue = lMax;
	        } else {
	            this.maxValue = dMax; // null only if the attribute is absent
	        }

	        try {
	            
	            // Advances past the start tag once the bounds are stored; only a failure in this
	            // step is wrapped as AEQJL0003E.
	            reader.nextTag();
	            
	        } catch( Exception e ) {
	            throw new DataModelException( new LocMsg(Messages.AEQJL0003E, "Range" ) , e ); //$NON-NLS-1$
	        }

	    }/////////////////// END READ METHOD ////////////////////////


		@Override
		public String toString() {
			return "Range [minValue=" + minValue + ", maxValue=" + maxValue
					+ "]";
		}


		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Long and Double hash differently, so bounds that look equal but have different types
			// give different hashes, in line with equals.
			result = prime * result
					+ ((maxValue == null) ? 0 : maxValue.hashCode());
			result = prime * result
					+ ((minValue == null) ? 0 : minValue.hashCode());
			return result;
		}


		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (!(obj instanceof Range))
				return false;
			Range other = (Range) obj;
			if (maxValue == null) {
				if (other.maxValue != null)
					return false;
			} else if (!maxValue.equals(other.maxValue))
				return false;
			if (minValue == null) {
				if (other.minValue != null)
					return false;
			} else if (!minValue.equals(other.minValue))
				return false;
			return true;
		}
		
		
		
		public static class Builder{
			
			private Range r;
			
			public Builder(){
				r = new Range();
			}
			
			public Builder setMinValue(Number minValue){
				r.minValue = minValue;
				return this;
			}
			
			public Builder setMaxValue(Number maxValue){
				r.maxValue = maxValue;
				return this;
			}
			
			public Range build(){
				// Copies the two bound references into a new Range without parsing or checks.
				return new Range(r);
			}
		}

}
