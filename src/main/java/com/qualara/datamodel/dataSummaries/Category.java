/*
 * Category holds one category's value, count, percentage and cumulative percentage, and maps them
 * to and from a "Category" XML element whose data are all attributes. write validates first, then
 * emits the element and flushes. read acts only when the reader sits on a Category start element:
 * it builds a temporary instance through XmlUtils.extractElement, copies that instance's fields
 * into this object and then validates. Only value and count are required; the two percentages may
 * stay null. Builder fills one private instance and hands out a copy on each build.
 */
package com.qualara.datamodel.dataSummaries;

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
 * This class reflects an individual category with its count and percentages
 */
public class Category implements FormatWriter<XMLStreamWriter>,  FormatReader<XMLStreamReader>{

	/**
	 * Required: validate rejects a null value, and write puts it in the "value" attribute.
	 */
	protected String  value;
	
	/**
	 * Required as well, because write unboxes it through Integer.toString.
	 */
	protected Integer count;
	protected Double percentage;
	protected Double cumPercentage;
	

	public Category() {
		super();
	}
	
	
	/**
	 * Copy Constructor
	 *
	 * @param c Another instance of {@link Category}
	 */
	public Category(final Category c) {
		// A null source leaves all four fields null, the same state the no-arg constructor gives.
		if(c != null) {
			value = c.value;
			count = c.count;
			percentage = c.percentage;
			cumPercentage = c.cumPercentage;
		}
	}


	/**
	 * Get the value of the category
	 *
	 * @return the value of the category
	 */
	public String getValue() {
		return value;
	}


	/**
	 * Get the the number of incidences of this category 
	 *
	 * @return the number of incidences of this category 
	 */
	public Integer getCount() {
		return count;
	}


	/**
	 * Get the percentage (count/total*100) that this value occurs in the column
	 *
	 * @return the percentage (count/total*100) that this value occurs in the column
	 */
	public Double getPercentage() {
		return percentage;
	}


	/**
	 * Get the repeating sum of percentages including the current category. 
	 * 
	 * @return the repeating sum of percentages including the current category
	 */
	public Double getCumPercentage() {
		return cumPercentage;
	}

	
	/* (non-Javadoc)
	 * @see com.qualara.utilities.format.FormatWriter#write(java.lang.Object)
	 */
	@Override
	public void write(XMLStreamWriter xmlwriter) {
		try{

			// Running validate before writeStartElement means a missing value or count fails
			// before any partial element is written. Its DataModelException is caught below and
			// rewrapped as a write failure.
			this.validate();
			xmlwriter.writeStartElement("Category");
			xmlwriter.writeAttribute("value", value);
			xmlwriter.writeAttribute("count", Integer.toString(count));
			XmlUtils.writeIfNotNull(xmlwriter, "percentage", percentage); 
			XmlUtils.writeIfNotNull(xmlwriter, "cumPercentage", cumPercentage); 
	
			xmlwriter.writeEndElement();
			xmlwriter.flush();
		}catch(Exception e){
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E, "Category"), e);
		}

	}

	/* (non-Javadoc)
	 * @see com.qualara.utilities.format.FormatReader#read(java.lang.Object)
	 */
	@Override
	public void read(XMLStreamReader reader) {
		// On any other reader position the method returns without consuming input and leaves this
		// object unchanged.
		if (reader.isStartElement() && reader.getLocalName().equalsIgnoreCase("Category")){
			try{
				Category cat = XmlUtils.extractElement(reader, "Category", new XmlUtils.ElementBuilder<Category>(){
					
					/* (non-Javadoc)
					 * @see com.qualara.xml.XmlUtils.ElementBuilder#build(javax.xml.stream.XMLStreamReader)
					 */
					@Override
					public Category build(XMLStreamReader xmlReader) throws XMLStreamException{
						// Attributes must be taken before nextTag moves the reader off the start
						// element.
						final String _value = xmlReader.getAttributeValue(null, "value");
						final String _count = xmlReader.getAttributeValue(null, "count");
						
						final String _percentage = xmlReader.getAttributeValue(null, "percentage");
						final String _cumPercentage = xmlReader.getAttributeValue(null, "cumPercentage");
												
					    xmlReader.nextTag(); // advance to the next tag
					    
					    // This is an anonymous subclass whose initializer block sets the fields.
					    // equals tests with instanceof, so it still compares equal to a plain
					    // Category.
					    return new Category(){{
							value = _value;
							// A missing or non-numeric count attribute makes parseInt throw here,
							// and the outer catch reports it as a read failure. A count of "7"
							// yields 7.
							count = Integer.parseInt(_count);
							percentage = XmlUtils.valueOrNull(_percentage, Double.class);
							cumPercentage = XmlUtils.valueOrNull(_cumPercentage, Double.class);
						}};
						

					}
				});
				
				// The copy happens only after the whole element has been built, so a parse error
				// leaves this object untouched. A missing value attribute, however, is copied in
				// as null before validate throws.
				value = cat.getValue();
				count = cat.getCount();
				percentage = cat.getPercentage();
				cumPercentage = cat.getCumPercentage();
				
				this.validate();
			}catch(Exception e){
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E, "Category"), e);
			}
		}
	}
	
	/**
	 * build does not call validate, so a Category with a null value or count fails only when it is
	 * written or read back.
	 */
	protected void validate() {
		if(value == null){
			throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "Category", "value"));
		}
		if(count == null){
			throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "Category", "count"));
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Category [value=" + value + ", count=" + count + ", percentage="
				+ percentage + ", cumPercentage=" + cumPercentage + "]";
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash combines the same four fields that equals compares, null counting as 0, so
		// equal categories hash alike.
		result = prime * result + ((count == null) ? 0 : count.hashCode());
		result = prime * result
				+ ((cumPercentage == null) ? 0 : cumPercentage.hashCode());
		result = prime * result
				+ ((percentage == null) ? 0 : percentage.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Category))
			return false;
		Category other = (Category) obj;
		if (count == null) {
			if (other.count != null)
				return false;
		} else if (!count.equals(other.count))
			return false;
		if (cumPercentage == null) {
			if (other.cumPercentage != null)
				return false;
		} else if (!cumPercentage.equals(other.cumPercentage))
			return false;
		if (percentage == null) {
			if (other.percentage != null)
				return false;
		} else if (!percentage.equals(other.percentage))
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}

	
	public static class Builder {
		
		/**
		 * Every setter writes into this single instance. build returns a copy, so setters called
		 * afterwards do not change categories already built.
		 */
		private Category f = new Category();
		
		public Builder setValue(String value){
			f.value = value;
			return this;
		}
		
		public Builder setCount(Integer count){
			f.count = count;
			return this;
		}

		public Builder setPercentage(Double percentage){
			f.percentage = percentage;
			return this;
		}
		
		public Builder setCumPercentage(Double cumPercentage){
			f.cumPercentage = cumPercentage;
			return this;
		}
		
		public Category build(){
			return new Category(f);
		}
	}

	
}
