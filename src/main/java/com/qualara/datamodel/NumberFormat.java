/*
 * Holds the settings of a numeric display format (name, format type, width, decimal places,
 * decimal and grouping symbols, and optional alignment). It converts them to and from a single
 * NumberFormat XML element that stores every setting as an attribute. Instances are filled by the
 * nested Builder, the copy constructor or read. Both write and read call validate, which requires
 * every field except alignment to be non-null. Any failure while writing or reading, including a
 * validation failure, comes back as a DataModelException wrapping the cause. equals and hashCode
 * cover all seven fields, so two formats that differ only in alignment are unequal.
 */
package com.qualara.datamodel;

import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.datamodel.i18n.Messages;
import com.qualara.utilities.format.FormatReader;
import com.qualara.utilities.format.FormatWriter;
import com.qualara.utilities.i18n.LocMsg;
import com.qualara.xml.XmlUtils;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * A numeric data element format.
 *
 */
public class NumberFormat implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {

	
	protected String name;
	/**
	 * width and decimalPlaces are boxed so that null can mark an unset value; validate rejects
	 * null for both before a write and after a read.
	 */
	protected Integer width;
	protected Integer decimalPlaces;
	protected DecimalSymbol decimalSymbol;
	protected NumberGroupingSymbol groupingSymbol;
	/**
	 * alignment is the only optional setting: validate ignores it and write omits its attribute
	 * when it is null.
	 */
	protected FormatAlignmentType alignment;
	protected NumberFormatType formatType;
	
	public NumberFormat(){
		
	}
	
	
	/**
	 * Copies every field from n; a null n yields an all-null instance that fails validate. The
	 * fields hold Strings, Integers and enum constants, all immutable, so sharing them between the
	 * two instances needs no deeper copy.
	 */
	public NumberFormat(NumberFormat n){
		
		if(n != null){
			this.name = n.name;
			this.width = n.width;
			this.decimalPlaces = n.decimalPlaces;
			this.decimalSymbol = n.decimalSymbol;
			this.groupingSymbol = n.groupingSymbol;
			this.alignment = n.alignment;
			this.formatType = n.formatType;
		}
		
	}
	
	
	public String getName() {
		return name;
	}
	public Integer getWidth() {
		return width;
	}
	public Integer getDecimalPlaces() {
		return decimalPlaces;
	}
	public DecimalSymbol getDecimalSymbol() {
		return decimalSymbol;
	}
	public NumberGroupingSymbol getGroupingSymbol() {
		return groupingSymbol;
	}
	public FormatAlignmentType getAlignment() {
		return alignment;
	}
	public NumberFormatType getFormatType() {
		return formatType;
	}
	
	
	@Override
    public void write( XMLStreamWriter xmlwriter ) {

        try{

        	// Validation runs before any attribute is written, so the unboxing in Integer.toString
        	// and the getValue calls below never meet null for the required fields.
        	validate();
        	xmlwriter.writeStartElement("NumberFormat"); //$NON-NLS-1$

        	xmlwriter.writeAttribute("name",  name); //$NON-NLS-1$
        	xmlwriter.writeAttribute("formatType", formatType.getValue()); //$NON-NLS-1$
        	xmlwriter.writeAttribute("width" ,  Integer.toString(width)); //$NON-NLS-1$
        	xmlwriter.writeAttribute("decimalPlaces",  Integer.toString(decimalPlaces)); //$NON-NLS-1$
        	xmlwriter.writeAttribute("decimalSymbol",  decimalSymbol.getValue()); //$NON-NLS-1$
        	xmlwriter.writeAttribute("groupingSymbol",  groupingSymbol.getValue()); //$NON-NLS-1$

		    if(alignment != null){
		    	xmlwriter.writeAttribute("alignment",  alignment.getValue()); //$NON-NLS-1$
		    }


            xmlwriter.writeEndElement();
            // Flushes once the end tag is written so the complete element is pushed to the
            // underlying output.
            xmlwriter.flush();

        }catch (Exception e) {
            // Every exception, including a DataModelException thrown by validate, is wrapped in a
            // new one carrying AEQJL0002E and the element name.
            throw new DataModelException(new LocMsg(Messages.AEQJL0002E, "NumberFormat" ) , e); //$NON-NLS-1$
        }
	}///////////////////// END WRITE METHOD///////////////////////
	
	
	
	@Override
    public void read( XMLStreamReader reader ) {

        // Returns without touching this object unless the reader sits on a start element named
        // NumberFormat, compared without regard to case.
        if (!reader.isStartElement() || !reader.getLocalName().equalsIgnoreCase("NumberFormat") ) { //$NON-NLS-1$
            return; // not positioned on this element
        }

        try {

               // Parses into a temporary instance first, so this object's fields are assigned only
               // after every attribute has converted without error.
               NumberFormat _numberFormat = XmlUtils.extractElement( reader, "NumberFormat", //$NON-NLS-1$
                       new XmlUtils.ElementBuilder<NumberFormat>() {

                           @Override
                           public NumberFormat build( XMLStreamReader xmlReader ) throws XMLStreamException {

                               final String _name = xmlReader.getAttributeValue(null, "name"); //$NON-NLS-1$
                               final String _formatType = xmlReader.getAttributeValue(null, "formatType"); //$NON-NLS-1$
                               final String _width = xmlReader.getAttributeValue(null, "width"); //$NON-NLS-1$
                               final String _decimalPlaces = xmlReader.getAttributeValue(null, "decimalPlaces"); //$NON-NLS-1$
                               final String _decimalSymbol = xmlReader.getAttributeValue(null, "decimalSymbol"); //$NON-NLS-1$
                               final String _groupingSymbol = xmlReader.getAttributeValue(null, "groupingSymbol"); //$NON-NLS-1$
                               final String _alignment = xmlReader.getAttributeValue(null, "alignment"); //$NON-NLS-1$

                               // Moves off the start tag before returning; for an empty
                               // NumberFormat element this lands on its end tag.
                               xmlReader.nextTag();

                               // Double-brace initialisation creates an anonymous subclass whose
                               // initializer sets the protected fields directly. Integer.parseInt
                               // throws NumberFormatException when width or decimalPlaces is
                               // missing or not an integer, for example width="8.5", and the catch
                               // below wraps that exception.
                               return new NumberFormat(){{
                                   name = _name;
                                   // NumberFormatType.fromString returns null for a missing or
                                   // unrecognised formatType, which validate then rejects; the
                                   // same holds for groupingSymbol.
                                   formatType = NumberFormatType.fromString(_formatType);
                                   width = Integer.parseInt(_width);
                                   decimalPlaces = Integer.parseInt(_decimalPlaces);
                                   decimalSymbol = DecimalSymbol.fromString(_decimalSymbol);
                                   groupingSymbol = NumberGroupingSymbol.fromString(_groupingSymbol);
                                   alignment = FormatAlignmentType.fromString(_alignment);
                               }};
                           }
                       });

                // Copies the parsed values into this object; the temporary subclass instance is
                // then discarded.
                name = _numberFormat.name;
                formatType = _numberFormat.formatType;
                width = _numberFormat.width;
                decimalPlaces = _numberFormat.decimalPlaces;
                decimalSymbol = _numberFormat.decimalSymbol;
                groupingSymbol = _numberFormat.groupingSymbol;
                alignment = _numberFormat.alignment;

                // Checks the required fields after the copy; a failure here propagates wrapped as
                // AEQJL0003E.
                validate();

        } catch( Exception e ) {
            throw new DataModelException( new LocMsg(Messages.AEQJL0003E, "NumberFormat") , e ); //$NON-NLS-1$
        }

    }/////////////////// END READ METHOD ////////////////////////
	
	
	
    //Validate content
    //Throws an exception if validation fails.
    protected void validate() throws DataModelException {

        // Checks run in field order and stop at the first null, so the message names only the
        // first missing attribute, for example name ahead of formatType.
        if(this.name == null){
        	 throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "NumberFormat", "name")); //$NON-NLS-1$	 //$NON-NLS-2$ //$NON-NLS-3$ 
        }
        if(this.formatType == null){
       	 throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "NumberFormat", "formatType")); //$NON-NLS-1$	 //$NON-NLS-2$ //$NON-NLS-3$
        } 
        if(this.width == null){
        	 throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "NumberFormat", "width")); //$NON-NLS-1$	 //$NON-NLS-2$ //$NON-NLS-3$
        } 
        if(this.decimalPlaces == null){
        	 throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "NumberFormat", "decimalPlaces")); //$NON-NLS-1$	 //$NON-NLS-2$ //$NON-NLS-3$
        }
        if(this.decimalSymbol == null){
        	 throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "NumberFormat", "decimalSymbol")); //$NON-NLS-1$	 //$NON-NLS-2$ //$NON-NLS-3$
        } 
        if(this.groupingSymbol == null){
        	 throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "NumberFormat", "groupingSymbol")); //$NON-NLS-1$	 //$NON-NLS-2$ //$NON-NLS-3$
        } 

    }
	
	
	@Override
	public String toString() {
		return "NumberFormat [name=" + name + ", width=" + width
				+ ", decimalPlaces=" + decimalPlaces + ", decimalSymbol="
				+ decimalSymbol + ", groupingSymbol=" + groupingSymbol
				+ ", alignment=" + alignment + ", formatType=" + formatType
				+ "]";
	}
	
	
	
	@Override
	public int hashCode() {
		// A 31-based combination of all seven fields, with null contributing 0; it agrees with
		// equals, which compares the same fields.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((alignment == null) ? 0 : alignment.hashCode());
		result = prime * result
				+ ((decimalPlaces == null) ? 0 : decimalPlaces.hashCode());
		result = prime * result
				+ ((decimalSymbol == null) ? 0 : decimalSymbol.hashCode());
		result = prime * result
				+ ((formatType == null) ? 0 : formatType.hashCode());
		result = prime * result
				+ ((groupingSymbol == null) ? 0 : groupingSymbol.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((width == null) ? 0 : width.hashCode());
		return result;
	}
	
	
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because the test uses instanceof, a subclass instance such as the anonymous one built in
		// read can equal a plain NumberFormat.
		if (!(obj instanceof NumberFormat))
			return false;
		NumberFormat other = (NumberFormat) obj;
		// Enum fields are compared by identity, which is exact for enum constants; the String and
		// Integer fields use equals, and null matches only null.
		if (alignment != other.alignment)
			return false;
		if (decimalPlaces == null) {
			if (other.decimalPlaces != null)
				return false;
		} else if (!decimalPlaces.equals(other.decimalPlaces))
			return false;
		if (decimalSymbol != other.decimalSymbol)
			return false;
		if (formatType != other.formatType)
			return false;
		if (groupingSymbol != other.groupingSymbol)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (width == null) {
			if (other.width != null)
				return false;
		} else if (!width.equals(other.width))
			return false;
		return true;
	}






	/**
	 * Collects settings on a private instance and hands out copies. build does not validate, so
	 * missing required fields only surface on write.
	 */
	public static class Builder {

		private NumberFormat f;

		public Builder() {
			f = new NumberFormat();
		}

		public Builder setName(String name) {
			f.name = name;
			return this;
		}

		public Builder setWidth(Integer width) {
			f.width = width;
			return this;
		}

		public Builder setDecimalPlaces(Integer decimalPlaces) {
			f.decimalPlaces = decimalPlaces;
			return this;
		}

		public Builder setDecimalSymbol(DecimalSymbol decimalSymbol) {
			f.decimalSymbol = decimalSymbol;
			return this;
		}

		public Builder setGroupingSymbol(NumberGroupingSymbol groupingSymbol) {
			f.groupingSymbol = groupingSymbol;
			return this;
		}

		public Builder setAlignment(FormatAlignmentType alignment) {
			f.alignment = alignment;
			return this;
		}
		
		public Builder setFormatType(NumberFormatType formatType) {
			f.formatType = formatType;
			return this;
		}

		public NumberFormat build() {
			// Returns a copy, so later setter calls on this builder do not alter formats already
			// built.
			return new NumberFormat(f);
		}

	}
	

}
