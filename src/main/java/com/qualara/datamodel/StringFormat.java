/*
 * Describes a string format (name, hexadecimal flag, width and alignment) and reads or writes it
 * as a StringFormat XML element through StAX. write validates first and then emits attributes.
 * read parses attributes into a temporary instance, copies them into this object and validates.
 * validate requires name and width; hexadecimal is a primitive that defaults to false, and
 * alignment may be null. The Builder and the copy constructor produce unvalidated instances, so a
 * missing field is reported only on write or read.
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

public class StringFormat implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader>{

	protected String name;
	protected boolean hexadecimal;
	protected Integer width;
	protected FormatAlignmentType alignment;
	
	public StringFormat(){}
	
	/**
	 * A null source keeps the defaults: null name, width and alignment, and hexadecimal false.
	 */
	public StringFormat(StringFormat s) {
		if (s != null)
		{
			this.name = s.name;
			this.hexadecimal = s.hexadecimal;
			this.width = s.width;
			this.alignment = s.alignment;
		}
	}
	public String getName() {
		return name;
	}
	public boolean isHexadecimal() {
		return hexadecimal;
	}
	public Integer getWidth() {
		return width;
	}
	public FormatAlignmentType getAlignment() {
		return alignment;
	}
	
	@Override
	public void write(XMLStreamWriter xmlwriter){
		try {
			// Validation comes before any output, so an invalid format writes nothing.
			validate();
			xmlwriter.writeStartElement("StringFormat");
			XmlUtils.writeIfNotNull(xmlwriter, "name", name);
			// hexadecimal is a primitive, so it is always present and is written as true or false.
			XmlUtils.writeIfNotNull(xmlwriter, "hexadecimal", Boolean.toString(hexadecimal));
			// width and alignment are omitted when null; validate has already rejected a null
			// width.
			if (width != null){
				xmlwriter.writeAttribute("width", width.toString());
			}
			if (alignment != null){
				xmlwriter.writeAttribute("alignment", alignment.getValue());
			}
			xmlwriter.writeEndElement();
			xmlwriter.flush();
		} catch (Exception e) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E,"StringFormat"), e);
		} 
	}
	
	@Override
	public void read(XMLStreamReader reader){
		// Does nothing when the reader is not on a StringFormat start element, with the name
		// compared ignoring case.
		if (reader.isStartElement() 
				&& reader.getLocalName().equalsIgnoreCase("StringFormat"))
		{
			try {			
				final StringFormat _stringFormat = XmlUtils.extractElement(reader, "StringFormat", new XmlUtils.ElementBuilder<StringFormat>(){
					@Override
					public StringFormat build(XMLStreamReader xmlReader) throws XMLStreamException {
						// Attributes must be captured before the nextTag below moves the reader
						// off this start element.
						final String _name = xmlReader.getAttributeValue(null, "name");
						final String _hexadecimal = xmlReader.getAttributeValue(null, "hexadecimal");
						final String _width = xmlReader.getAttributeValue(null, "width");
						final String _alignment = xmlReader.getAttributeValue(null, "alignment");
					
						xmlReader.nextTag();
						
						return new StringFormat(){{
							this.name = _name;
							// parseBoolean yields true only for "true" in any letter case; an
							// absent or different value gives false.
							this.hexadecimal = Boolean.parseBoolean(_hexadecimal);
							this.width = Integer.parseInt(_width);
							this.alignment = FormatAlignmentType.fromString(_alignment);
						}};
					}});
				this.name = _stringFormat.name;
				this.hexadecimal = _stringFormat.hexadecimal;
				this.width = _stringFormat.width;
				this.alignment = _stringFormat.alignment;
				
				// If validate throws here, the fields above have already been replaced; the catch
				// wraps the failure with the read message.
				validate();
			} 
			catch (Exception e) 
			{
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E,"StringFormat"), e);
			} 
		}
	}
	
	protected void validate() throws DataModelException
	{
		if (name == null) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "StringFormat", "name"));
		}
		
		if (width == null) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "StringFormat", "width"));
		}
	}
	
	@Override
	public String toString() {
		return "StringFormat [name=" + name + ", hexadecimal=" + hexadecimal + ", width=" + width + ", alignment="
				+ alignment + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((alignment == null) ? 0 : alignment.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (hexadecimal ? 1231 : 1237);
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
		if (!(obj instanceof StringFormat))
			return false;
		StringFormat other = (StringFormat) obj;
		if (alignment != other.alignment)
			return false;
		if (hexadecimal != other.hexadecimal)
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
	 * build returns a copy, so reusing the builder does not affect formats already built. No
	 * validation happens here.
	 */
	public static class Builder{
		private StringFormat f = new StringFormat();
		public Builder(){}
		public Builder setName(String name){
			f.name = name;
			return this;
		}
		public Builder setHexadecimal(boolean hexadecimal){
			f.hexadecimal = hexadecimal;
			return this;
		}
		
		public Builder setWidth(Integer width){
			f.width = width;
			return this;
		}
		
		public Builder setAlignment(FormatAlignmentType alignment){
			f.alignment = alignment;
			return this;
		}
		public StringFormat build(){
			return new StringFormat(f);
		}
	}
}
