/*
 * Holds an ordered list of PlainValue entries and maps it to a Values XML element with a count
 * attribute followed by one Value child per entry. Callers iterate through a read-only view. The
 * list is filled by the Builder or the copy constructor, or replaced as a whole by read. Writing
 * delegates each entry to PlainValue.write, and reading delegates each Value child to
 * PlainValue.read, with any failure surfacing as a DataModelException. equals compares the lists
 * element by element, in order.
 */
package com.qualara.datamodel;

import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.datamodel.i18n.Messages;
import com.qualara.utilities.format.FormatReader;
import com.qualara.utilities.format.FormatWriter;
import com.qualara.utilities.i18n.LocMsg;
import com.qualara.xml.XmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class PlainValues implements Iterable<PlainValue>,  FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader>  {
	
	/**
	 * Starts as an empty ArrayList; read and Builder.setPlainValues swap in another list rather
	 * than adding to this one.
	 */
	protected List<PlainValue> plainValues = new ArrayList<PlainValue>();
	
	
	
	public PlainValues() {
		
	}
	
	
	public PlainValues(PlainValues p){
		
		if(p!=null){
			// Copies the entries into this instance's own list; the PlainValue objects themselves
			// are shared with p.
			this.plainValues.addAll(p.plainValues);

		}
	}
	
	
	public int getNumberOfValues(){
		return this.plainValues.size();
	}
	
	
	
	@Override
	public Iterator<PlainValue> iterator() {
		// The unmodifiable view makes remove through the iterator throw
		// UnsupportedOperationException, so callers cannot change the list while iterating.
		return Collections.unmodifiableCollection(plainValues).iterator();
	}
	
	
	public boolean isEmpty(){
		return this.plainValues.size() == 0;
	}
	
	
	
	
	@Override
    public void write( XMLStreamWriter xmlwriter ) {
        try {
            xmlwriter.writeStartElement( "Values" ); //$NON-NLS-1$

            if(this.plainValues != null){
	            // count is the list size, for example 3 for three entries. It must be written here
	            // because StAX attributes have to follow the start tag before any child element.
	            xmlwriter.writeAttribute( "count", Integer.toString(plainValues.size())); //$NON-NLS-1$
            }
            
            
            for(int i = 0; plainValues != null && i < plainValues.size(); i++){
	            // Each entry writes and validates its own Value element; an entry with a null
	            // value aborts the whole write.
	            plainValues.get(i).write(xmlwriter);
            }

            xmlwriter.writeEndElement();
            xmlwriter.flush();


        } catch( Exception e ) {
            throw new DataModelException( new LocMsg(Messages.AEQJL0002E, "PlainValues" ), e ); //$NON-NLS-1$
        }
    }/////////////////// END WRITE METHOD ////////////////////////
    
      /**
     * Parses this element from the XML reader provided.
     * 
     * @param reader
     */
    @Override
    public void read( XMLStreamReader reader ) {

        if (!reader.isStartElement() || !reader.getLocalName().equalsIgnoreCase("Values") ) { //$NON-NLS-1$
            return; // not positioned on this element
        }

        try {

            PlainValues _plainValues = XmlUtils.extractElement( reader, "Values", //$NON-NLS-1$
                    new XmlUtils.ElementBuilder<PlainValues>() {

                        @Override
                        public PlainValues build( XMLStreamReader xmlReader ) throws XMLStreamException {

                            // Gathers the Value children, each built by a fresh PlainValue reading
                            // that child's attributes.
                            final List<PlainValue> _values =
                                    XmlUtils.extractElements( xmlReader, "Values", "Value", //$NON-NLS-1$ //$NON-NLS-2$
                                            new XmlUtils.ElementBuilder<PlainValue>() {

                                                @Override
                                                public PlainValue build( XMLStreamReader xmlReader ) throws XMLStreamException {

                                                    PlainValue _value = new PlainValue();

                                                    _value.read( xmlReader );

                                                    return _value;
                                                }
                                            });

                            // Advances one more tag unless the reader already rests on the closing
                            // Values tag.
                            if (!xmlReader.isEndElement() || !xmlReader.getLocalName().equalsIgnoreCase("Values")) { //$NON-NLS-1$
                                xmlReader.nextTag();
                            }

                            // Wraps the parsed list in an anonymous subclass; only its list is
                            // used afterwards.
                            return new PlainValues() {{
                                plainValues = _values;
                            }}; 
                        }
                    });

            // read parsed element into this object
            this.plainValues = _plainValues.plainValues;

        } catch( Exception e ) {
            throw new DataModelException( new LocMsg(Messages.AEQJL0003E, "PlainValues" ), e ); //$NON-NLS-1$
        }

    }/////////////////// END READ METHOD ////////////////////////


	@Override
	public String toString() {
		return "PlainValues [plainValues=" + plainValues + "]";
	}

	
	
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((plainValues == null) ? 0 : plainValues.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof PlainValues))
			return false;
		PlainValues other = (PlainValues) obj;
		if (plainValues == null) {
			if (other.plainValues != null)
				return false;
		} else if (!plainValues.equals(other.plainValues))
			return false;
		return true;
	}




	public static class Builder{
		
		PlainValues f;
		
		public Builder(){
			f = new PlainValues();
		}
		
		/**
		 * Stores the caller's list itself rather than a copy, so later addPlainValue calls append
		 * to that same list.
		 */
		public Builder setPlainValues(List<PlainValue> plainValues){
			f.plainValues = plainValues;
			return this;
		}
		
		public Builder addPlainValue(PlainValue plainValue){
			f.plainValues.add(plainValue);
			return this;
		}
		
		public PlainValues build(){
			// Copies the entries into a new list, so the built instance does not change when the
			// builder's list later grows.
			return new PlainValues(f);
		}
		
		
	}
	
	
	
}
