/*
 * Holds a rectangle as four nullable Double corner coordinates and moves it to and from a StAX XML
 * stream. write emits a GeoEnvelope element carrying whichever coordinates are set. read expects
 * the same four names as attributes of that element and parses each to a Double before touching
 * any field. equals and hashCode compare all four coordinates null-safely, so envelopes read from
 * identical markup are equal, and the nested Builder fills one private instance and hands out
 * copies of it.
 */
package com.qualara.datamodel;

import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.datamodel.i18n.Messages;
import com.qualara.utilities.format.FormatReader;
import com.qualara.utilities.format.FormatWriter;
import com.qualara.utilities.i18n.LocMsg;
import com.qualara.utilities.strings.StringUtils;
import com.qualara.xml.XmlUtils;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Geometry
 * Enclosing rectangle of 2-dimensional coordinates of geometry.
 * Defined by pair of (x,y) Cartesian coordinates of geometry.
 */

public class GeoEnvelope implements FormatReader<XMLStreamReader>,
		FormatWriter<XMLStreamWriter> {

	/**
	 * Any coordinate may be null, meaning unset; write then omits it, and read leaves it null when
	 * its attribute is absent.
	 */
	protected Double leftUpperX;
	protected Double leftUpperY;
	protected Double rightLowerX;
	protected Double rightLowerY;

	public GeoEnvelope() {
	}

	public GeoEnvelope(Double leftUpperX, Double leftUpperY, Double rightLowerX, Double rightLowerY) {
		this.leftUpperX = leftUpperX;
		this.leftUpperY = leftUpperY;
		this.rightLowerX = rightLowerX;
		this.rightLowerY = rightLowerY;
	}

	/**
	 * A null argument is allowed and yields an envelope with every coordinate null; Doubles are
	 * immutable, so copying the references gives an independent envelope.
	 */
	public GeoEnvelope(GeoEnvelope envelope) {
		if (envelope != null) {
			leftUpperX = envelope.leftUpperX;
			leftUpperY = envelope.leftUpperY;
			rightLowerX = envelope.rightLowerX;
			rightLowerY = envelope.rightLowerY;
		}
	}

	/**
	 * Null coordinates are skipped, so an empty envelope writes just the bare element. Only
	 * XMLStreamException is caught and rewrapped; any other runtime failure propagates unchanged.
	 */
	public void write(XMLStreamWriter xmlwriter) {

		try {
			xmlwriter.writeStartElement("GeoEnvelope");

			XmlUtils.writeIfNotNull(xmlwriter, "leftUpperX", leftUpperX);
			XmlUtils.writeIfNotNull(xmlwriter, "leftUpperY", leftUpperY);
			XmlUtils.writeIfNotNull(xmlwriter, "rightLowerX", rightLowerX);
			XmlUtils.writeIfNotNull(xmlwriter, "rightLowerY", rightLowerY);

			xmlwriter.writeEndElement();
			xmlwriter.flush();
		} catch (XMLStreamException e) {
			throw new DataModelException(new LocMsg(
                    Messages.AEQJL0002E, "GeoEnvelope"), e);
		}
	}

	/**
	 * Does nothing unless the reader is on a start element named GeoEnvelope in any letter case,
	 * so a reader at any other event leaves this object untouched. Attributes are looked up in the
	 * empty namespace.
	 */
	public void read(XMLStreamReader reader) {
		if (reader.isStartElement()
				&& reader.getLocalName().equalsIgnoreCase("GeoEnvelope")) {

			final String leftUpperX = reader.getAttributeValue("",
					"leftUpperX");
			final String leftUpperY = reader.getAttributeValue("",
					"leftUpperY");
			final String rightLowerX = reader.getAttributeValue("",
					"rightLowerX");
			final String rightLowerY = reader.getAttributeValue("",
					"rightLowerY");

			// includes validations:
			Double dLeftUpperX = StringUtils.toDouble(leftUpperX);
			Double dLeftUpperY = StringUtils.toDouble(leftUpperY);
			Double dRightLowerX = StringUtils.toDouble(rightLowerX);
			Double dRightLowerY = StringUtils.toDouble(rightLowerY);

			if (      leftUpperX  != null && dLeftUpperX  == null
					|| leftUpperY  != null && dLeftUpperY == null
					|| rightLowerX != null && dRightLowerX == null
					|| rightLowerY != null && dRightLowerY == null) {
				throw new DataModelException(new LocMsg(
						Messages.AEQJL0007E, "Number for GeoEnvelope",
						"Non Number for GeoEnvelope"));
			}

			this.leftUpperX = dLeftUpperX;
			this.leftUpperY = dLeftUpperY;
			this.rightLowerX = dRightLowerX;
			this.rightLowerY = dRightLowerY;

			try {
				// Moves past the start element to the next tag event; a parse error here is
				// rewrapped, but the fields have already been updated by then.
				reader.nextTag();
			} catch (Exception e) {
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E,
						"GeoEnvelope"), e);
			}
		}
	}
	/**
	 * @see Object#toString()
	 */

	@Override
	public String toString() {
		return "GeoEnvelope [leftUpperX=" + leftUpperX + ", leftUpperY="
				+ leftUpperY + ", rightLowerX=" + rightLowerX
				+ ", rightLowerY=" + rightLowerY + "]";
	}
	
	/**
	 * Mixes the four coordinates in a fixed order with multiplier 31, treating null as 0, over the
	 * same fields equals compares.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((leftUpperX == null) ? 0 : leftUpperX.hashCode());
		result = prime * result + ((leftUpperY == null) ? 0 : leftUpperY.hashCode());
		result = prime * result + ((rightLowerX == null) ? 0 : rightLowerX.hashCode());
		result = prime * result + ((rightLowerY == null) ? 0 : rightLowerY.hashCode());
		return result;
	}
	
	public static class Builder
	{
		/**
		 * Each setter mutates this single instance and build copies it, so reusing the builder
		 * does not change envelopes already built.
		 */
		private GeoEnvelope e = new GeoEnvelope();
		public Builder setLeftUpperX(Double leftUpperX)
		{
			e.leftUpperX = leftUpperX;
			return this;
		}
		
		public Builder setLeftUpperY(Double leftUpperY)
		{
			e.leftUpperY = leftUpperY;
			return this;
		}
		
		public Builder setRightLowerX(Double rightLowerX)
		{
			e.rightLowerX = rightLowerX;
			return this;
		}
		
		public Builder setRightLowerY(Double rightLowerY)
		{
			e.rightLowerY = rightLowerY;
			return this;
		}
		
		public GeoEnvelope build()
		{
			return new GeoEnvelope(e);
		}
	}
	
	/**
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(this == obj) return true;
		if(obj == null) return false;
		// instanceof lets a subclass instance equal a GeoEnvelope with the same coordinates.
		// Double.equals is used, so NaN equals NaN while 0.0 and -0.0 differ.
		if(!(obj instanceof GeoEnvelope)) return false;
		GeoEnvelope other = (GeoEnvelope)obj;
		if(leftUpperX == null)
		{
			if(other.leftUpperX != null) return false;
		}
		else if(!leftUpperX.equals(other.leftUpperX)) return false;
		if(leftUpperY == null)
		{
			if(other.leftUpperY != null) return false;
		}
		else if(!leftUpperY.equals(other.leftUpperY)) return false;
		if(rightLowerX == null)
		{
			if(other.rightLowerX != null) return false;
		}
		else if(!rightLowerX.equals(other.rightLowerX)) return false;
		if(rightLowerY == null)
		{
			if(other.rightLowerY != null) return false;
		}
		else if(!rightLowerY.equals(other.rightLowerY)) return false;
		return true;
	}
	
	/**
	 * @see GeoEnvelope.leftUpperX
	 */
	 
	public Double getLeftUpperX() {
		return leftUpperX;
	}

	public void setLeftUpperX(Double leftUpperX) {
		this.leftUpperX = leftUpperX;
	}	
	
	/**
	 * @see GeoEnvelope.leftUpperY
	 */
	 
	public Double getLeftUpperY() {
		return leftUpperY;
	}

	public void setLeftUpperY(Double leftUpperY) {
		this.leftUpperY = leftUpperY;
	}	
	
	/**
	 * @see GeoEnvelope.rightLowerX
	 */
	 
	public Double getRightLowerX() {
		return rightLowerX;
	}

	public void setRightLowerX(Double rightLowerX) {
		this.rightLowerX = rightLowerX;
	}	
	
	/**
	 * @see GeoEnvelope.rightLowerY
	 */
	 
	public Double getRightLowerY() {
		return rightLowerY;
	}

	public void setRightLowerY(Double rightLowerY) {
		this.rightLowerY = rightLowerY;
	}	
}
