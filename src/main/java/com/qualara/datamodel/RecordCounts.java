/*
 * Holds five record tallies, stored as Double so that an unset count is null, and converts them to
 * and from a RecordCounts XML element with StAX. Instances come from the Builder, the copy
 * constructor, add or read. write and toXmlString serialize them. read and fromXmlString parse
 * attributes into a temporary instance before copying them into the target. validate is shared by
 * both directions and requires the unweighted, weighted and dropped counts, while the bad-weight
 * and weighted-dropped counts may stay null. Errors on either path surface as DataModelException
 * carrying a localized message.
 */
package com.qualara.datamodel;

import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.datamodel.i18n.Messages;
import com.qualara.datamodel.validation.DataModelValidationException;
import com.qualara.utilities.format.FormatReader;
import com.qualara.utilities.format.FormatWriter;
import com.qualara.utilities.i18n.LocMsg;
import com.qualara.xml.XmlUtils;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class RecordCounts implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {

	/**
	 * Null means the count was never set; add and validate treat null differently from 0.0.
	 */
	protected Double unweightedCounts;
	protected Double weightedCount;
	protected Double droppedCount;
	protected Double badWeightCount;
	protected Double weightedDroppedCount;
	
	private final String pattern = "RecordCounts requires a {1}.";
	
	public RecordCounts(){
		//Nothing to do here.
	}
	
	/**
	 * A null source leaves every field null, as the no-argument constructor does; otherwise the
	 * five Double references are shared, which is harmless because Double is immutable.
	 */
	public RecordCounts(RecordCounts r){
		if (r != null)
		{
			this.unweightedCounts = r.unweightedCounts;
			this.weightedCount = r.weightedCount;
			this.droppedCount = r.droppedCount;
			this.badWeightCount = r.badWeightCount;
			this.weightedDroppedCount = r.weightedDroppedCount;
		}
	}
	
	/**
	 * Returns a new instance and leaves both operands unchanged. other must be non-null because
	 * its fields are read directly. Example: weightedCount 10.0 here and 2.5 in other gives 12.5;
	 * 10.0 here and null in other gives 10.0.
	 */
	public RecordCounts add(RecordCounts other)
	{
		RecordCounts c = new RecordCounts();
		
		c.unweightedCounts = computeCount(this.unweightedCounts, other.unweightedCounts);
		c.weightedCount = computeCount(this.weightedCount, other.weightedCount);
		c.droppedCount = computeCount(this.droppedCount, other.droppedCount);
		c.badWeightCount = computeCount(this.badWeightCount, other.badWeightCount);
		c.weightedDroppedCount = computeCount(this.weightedDroppedCount, other.weightedDroppedCount);
		
		return c;
	}
	
	/**
	 * Treats null as absent rather than zero: the result is null only when both inputs are null,
	 * is the non-null one when just one is set, and is their sum otherwise, so a never-set count
	 * does not become 0.0 after add.
	 */
	private Double computeCount(Double thiscount, Double otherCount)
	{
		Double c = null;
		if (thiscount != null)
		{
			c = thiscount;
		}
		if (otherCount != null)
		{
			if (c == null)
			{
				c = otherCount;
			}
			else
			{
				c = c + otherCount;
			}
		}
		
		return c;
	}
		
	public Double getUnweightedCounts() {
		return unweightedCounts;
	}
	public Double getWeightedCount() {
		return weightedCount;
	}
	public Double getDroppedCount() {
		return droppedCount;
	}
	public Double getBadWeightCount() {
		return badWeightCount;
	}
	public Double getWeightedDroppedCount() {
		return weightedDroppedCount;
	}

	/**
	 * Serializes through write into a fresh string writer. Any failure, including a validation
	 * error raised inside write, is rethrown as DataModelException with the write message.
	 */
	public String toXmlString(){	
		try {
			StringWriter sw = XmlUtils.newXMLStringWriter();
			write(XMLOutputFactory.newInstance().createXMLStreamWriter(sw));
			return sw.toString();
		} catch (Exception e) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E),e);
		}
	}
	
	public static RecordCounts fromXmlString(String xml){
		try {
			RecordCounts f = new RecordCounts();
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// DTD processing and external entity resolution are turned off, so only the input text
			// itself is parsed.
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLStreamReader reader = factory.createXMLStreamReader(new StringReader(xml));
			// Moves to the first start element, which read requires. If that element is not named
			// RecordCounts, read leaves every field null and the empty instance is returned.
			reader.nextTag();
			f.read(reader);
			return f;
		} catch (DataModelValidationException dmve) {
			throw dmve;
		} catch (Exception e) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0003E), e);
		}
	}

	
	@Override
	public void write(XMLStreamWriter xmlwriter){
		try {
			// validate() runs before the start tag is written, so a missing required count leaves
			// nothing in the writer. Without this check, Double.toString would unbox null and
			// throw NullPointerException.
			validate();
			xmlwriter.writeStartElement("RecordCounts");
			xmlwriter.writeAttribute("unweightedCount", Double.toString(unweightedCounts));
			xmlwriter.writeAttribute("weightedCount", Double.toString(weightedCount));
			xmlwriter.writeAttribute("droppedCount", Double.toString(droppedCount));
			// The two optional counts go through writeIfNotNull rather than writeAttribute because
			// they may be null.
			XmlUtils.writeIfNotNull(xmlwriter, "badWeightCount", badWeightCount);
			XmlUtils.writeIfNotNull(xmlwriter, "weightedDroppedCount", weightedDroppedCount);
			
			xmlwriter.writeEndElement();
			// Flushing makes the output reach the StringWriter before toXmlString reads it.
			xmlwriter.flush();
		} catch (Exception e) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E,"RecordCounts"), e);
		} 
	}
	
	/**
	 * Does nothing unless the reader is on a start element whose local name matches RecordCounts
	 * ignoring case; otherwise no field changes and no exception is raised.
	 */
	@Override
	public void read(XMLStreamReader reader){
		if (reader.isStartElement() 
				&& reader.getLocalName().equalsIgnoreCase("RecordCounts"))
		{
			try {			
				// Attributes are parsed into a temporary instance first, so this object changes
				// only once all three required attributes are present and numeric.
				final RecordCounts _recordCounts = XmlUtils.extractElement(reader, "RecordCounts", new XmlUtils.ElementBuilder<RecordCounts>(){
					@Override
					public RecordCounts build(XMLStreamReader xmlReader) throws XMLStreamException {
						final String _unweightedCounts= xmlReader.getAttributeValue(null, "unweightedCount");
						final String _weightedCount= xmlReader.getAttributeValue(null, "weightedCount");
						final String _droppedCount= xmlReader.getAttributeValue(null, "droppedCount");
						final String _badWeightCount= xmlReader.getAttributeValue(null, "badWeightCount");
						final String _weightedDroppedCount= xmlReader.getAttributeValue(null, "weightedDroppedCount");
						
						if (_unweightedCounts == null) {
							throw new DataModelException(new LocMsg(Messages.AEQJL0000E,"RecordCounts", "unweightedCount"));
						}
						
						if (_weightedCount == null) {
							throw new DataModelException(new LocMsg(Messages.AEQJL0000E,"RecordCounts", "weightedCount"));
						}
						
						if (_droppedCount == null) {
							throw new DataModelException(new LocMsg(Messages.AEQJL0000E,"RecordCounts", "droppedCount"));
						}

						// An anonymous subclass whose instance initializer sets the protected
						// fields. parseDouble accepts forms such as 3, 3.0 or 1e3 and throws
						// NumberFormatException otherwise, which the outer catch wraps.
						return new RecordCounts(){{
							this.unweightedCounts = Double.parseDouble(_unweightedCounts);
							this.weightedCount = Double.parseDouble(_weightedCount);
							this.droppedCount = Double.parseDouble(_droppedCount);
							this.badWeightCount = XmlUtils.valueOrNull(_badWeightCount, Double.class);
							this.weightedDroppedCount = XmlUtils.valueOrNull(_weightedDroppedCount, Double.class);
						}};
					}});
				this.unweightedCounts = _recordCounts.unweightedCounts;
				this.weightedCount = _recordCounts.weightedCount;
				this.droppedCount = _recordCounts.droppedCount;
				this.badWeightCount = _recordCounts.badWeightCount;
				this.weightedDroppedCount = _recordCounts.weightedDroppedCount;
				
				validate();
			} 
			catch (Exception e) 
			{
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E,"RecordCounts"), e);
			} 
		}
	}
	
	/**
	 * Only the first missing field is reported, checked in the order unweighted, weighted,
	 * dropped.
	 */
	protected void validate() throws DataModelException
	{
		if (unweightedCounts == null) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "RecordCounts", "unweightedCounts"));
		}
		
		if (weightedCount == null) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "RecordCounts", "weightedCount"));
		}
		
		if (droppedCount == null) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0004E, "RecordCounts", "droppedCount"));
		}
	}

	@Override
	public String toString() {
		return "RecordCounts [unweightedCounts=" + unweightedCounts + ", weightedCount=" + weightedCount
				+ ", droppedCount=" + droppedCount + ", badWeightCount=" + badWeightCount + ", weightedDroppedCount="
				+ weightedDroppedCount + ", pattern=" + pattern + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((badWeightCount == null) ? 0 : badWeightCount.hashCode());
		result = prime * result + ((droppedCount == null) ? 0 : droppedCount.hashCode());
		result = prime * result + ((pattern == null) ? 0 : pattern.hashCode());
		result = prime * result + ((unweightedCounts == null) ? 0 : unweightedCounts.hashCode());
		result = prime * result + ((weightedCount == null) ? 0 : weightedCount.hashCode());
		result = prime * result + ((weightedDroppedCount == null) ? 0 : weightedDroppedCount.hashCode());
		return result;
	}

	/**
	 * Double.equals compares bit patterns, so 0.0 and -0.0 differ while two NaN counts are equal.
	 * The anonymous subclass instances that read builds pass the instanceof test and compare equal
	 * to plain instances with the same values.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof RecordCounts))
			return false;
		RecordCounts other = (RecordCounts) obj;
		if (badWeightCount == null) {
			if (other.badWeightCount != null)
				return false;
		} else if (!badWeightCount.equals(other.badWeightCount))
			return false;
		if (droppedCount == null) {
			if (other.droppedCount != null)
				return false;
		} else if (!droppedCount.equals(other.droppedCount))
			return false;
		if (pattern == null) {
			if (other.pattern != null)
				return false;
		} else if (!pattern.equals(other.pattern))
			return false;
		if (unweightedCounts == null) {
			if (other.unweightedCounts != null)
				return false;
		} else if (!unweightedCounts.equals(other.unweightedCounts))
			return false;
		if (weightedCount == null) {
			if (other.weightedCount != null)
				return false;
		} else if (!weightedCount.equals(other.weightedCount))
			return false;
		if (weightedDroppedCount == null) {
			if (other.weightedDroppedCount != null)
				return false;
		} else if (!weightedDroppedCount.equals(other.weightedDroppedCount))
			return false;
		return true;
	}

	
	
	/**
	 * Collects values without validation. build returns a copy, so later setter calls do not alter
	 * instances already built. A missing required count is reported only when the result is
	 * written.
	 */
	public static class Builder{
		private RecordCounts f = new RecordCounts();
		public Builder(){}
		public Builder setUnweightedCounts(Double unweightedCounts) {
			f.unweightedCounts = unweightedCounts;
			return this;
		}
		public Builder setWeightedCount(Double weightedCount) {
			f.weightedCount = weightedCount;
			return this;
		}
		public Builder setDroppedCount(Double droppedCount) {
			f.droppedCount = droppedCount;
			return this;
		}
		public Builder setBadWeightCount(Double badWeightCount) {
			f.badWeightCount = badWeightCount;
			return this;
		}
		public Builder setWeightedDroppedCount(Double weightedDroppedCount) {
			f.weightedDroppedCount = weightedDroppedCount;
			return this;
		}
		public RecordCounts build(){
			return new RecordCounts(f);
		}
	}

}
