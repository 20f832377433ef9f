/*
 * Records how missing values are recognized for a field: two flags for null and whitespace input,
 * plus an optional Range and an optional PlainValues child. write emits the flags as attributes,
 * substituting defaults when unset, and then the children. read parses the same layout through
 * XmlUtils.extractElement into a temporary instance and copies its fields onto this one. Both
 * paths default unset flags to treating null as missing and whitespace as not missing.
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
 * Container for field-scoped missing value definitions.
 */

public class MissingValues implements FormatWriter<XMLStreamWriter>,
		FormatReader<XMLStreamReader> {

	/**
	 * Null means unset; a successful read stores a non-null value in both flags, so only directly
	 * built or Builder-made objects keep null here.
	 */
	protected Boolean treatNullAsMissing;
	protected Boolean treatWhitespaceAsMissing;

	protected Range range;
	protected PlainValues plainValues;
	public MissingValues() {
	}

	/**
	 * Copies field by field; range and plainValues are shared references, not copies, so changes
	 * made through either object's children show in both.
	 */
	public MissingValues(MissingValues m) {
		if (m != null) {
			treatNullAsMissing = m.treatNullAsMissing;
			treatWhitespaceAsMissing = m.treatWhitespaceAsMissing;

			range = m.range;
			plainValues = m.plainValues;
		}
	}
	
	public Boolean getTreatNullAsMissing() {
		return treatNullAsMissing;
	}
	
	public Boolean getTreatWhitespaceAsMissing() {
		return treatWhitespaceAsMissing;
	}
	
	public Range getRange() {
		return range;
	}
	
	
	public PlainValues getPlainValues() {
		return plainValues;
	}
	
	/**
	 * Range is written before PlainValues, the order read requires. Unlike GeoEnvelope.write,
	 * every Exception is caught and rewrapped here.
	 */
	public void write(XMLStreamWriter xmlwriter) {
		try {
			xmlwriter.writeStartElement("MissingValues");
		
			// unset flags are written with their defaults: null counts as missing, whitespace does not
			xmlwriter.writeAttribute("treatNullAsMissing",
				(treatNullAsMissing == null ? Boolean.TRUE : treatNullAsMissing).toString());
			xmlwriter.writeAttribute("treatWhitespaceAsMissing",
				(treatWhitespaceAsMissing == null ? Boolean.FALSE : treatWhitespaceAsMissing).toString());

			XmlUtils.writeIfNotNull(xmlwriter, range);
			XmlUtils.writeIfNotNull(xmlwriter, plainValues);
			xmlwriter.writeEndElement();
			xmlwriter.flush();
		} catch (Exception e) {
			throw new DataModelException(new LocMsg(
                    Messages.AEQJL0002E, "MissingValues"), e);
		}
	}

	public void read(XMLStreamReader reader) {
		if (reader.isStartElement()
				&& reader.getLocalName().equalsIgnoreCase("MissingValues")) {

			try {
				// extractElement gets the element name and a builder callback that parses from the
				// start element. The fields are copied onto this object only after it returns, so
				// a failure leaves this object unchanged.
				MissingValues _missingValues = XmlUtils.extractElement(reader,
						"MissingValues",
						new XmlUtils.ElementBuilder<MissingValues>() {

							@Override
							public MissingValues build(
									final XMLStreamReader xmlReader)
									throws XMLStreamException {

								final String _treatNullAsMissing = xmlReader
										.getAttributeValue(null,
												"treatNullAsMissing");
								final String _treatWhitespaceAsMissing = xmlReader
										.getAttributeValue(null,
												"treatWhitespaceAsMissing");

								// Moves to the first child tag, or to the closing MissingValues
								// tag when there are no children; in that case neither name check
								// below matches and both children stay null.
								xmlReader.nextTag();

								final Range _range;

								if (xmlReader.getLocalName().equalsIgnoreCase(
										"Range")) {
									_range = new Range();
									_range.read(xmlReader);
									xmlReader.nextTag();
								} else {
									_range = null;
								}

								final PlainValues _values;

								// Values is checked only after Range, so a Range element that
								// follows Values is never read.
								if (xmlReader.getLocalName().equalsIgnoreCase(
										"Values")) {
									_values = new PlainValues();
									_values.read(xmlReader);
									xmlReader.nextTag();
								} else {
									_values = null;
								}

								// An anonymous subclass with an instance initializer sets the
								// protected fields; it serves only as a carrier whose values are
								// copied onto this object.
								return new MissingValues() {
									
									{
										// Boolean.parseBoolean ignores case and yields true only
										// for "true": "TRUE" gives true, while "yes" or "1" gives
										// false.
										this.treatNullAsMissing = _treatNullAsMissing == null 
											? true : Boolean.parseBoolean(_treatNullAsMissing);
										this.treatWhitespaceAsMissing = _treatWhitespaceAsMissing == null 
											? false : Boolean.parseBoolean(_treatWhitespaceAsMissing);

										this.range = _range;
										this.plainValues = _values;
									}
								};
							}
						});

				this.treatNullAsMissing = _missingValues.treatNullAsMissing;
				this.treatWhitespaceAsMissing = _missingValues.treatWhitespaceAsMissing;

				this.range = _missingValues.range;
				this.plainValues = _missingValues.plainValues;

			} catch (Exception e) {
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E,
						"MissingValues"), e);
			}
		}
	}
	/**
	 * @see Object#toString()
	 */

	@Override
	public String toString() {
		return "MissingValues [treatNullAsMissing=" + treatNullAsMissing
				+ ", treatWhitespaceAsMissing=" + treatWhitespaceAsMissing
				+ ", range=" + range + ", plainValues=" + plainValues + "]";
	}	
	
	/**
	 * @see Object#hashCode()
	 */
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((plainValues == null) ? 0 : plainValues.hashCode());
		result = prime * result + ((range == null) ? 0 : range.hashCode());
		result = prime * result + ((treatNullAsMissing == null) ? 0 : treatNullAsMissing.hashCode());
		result = prime * result + ((treatWhitespaceAsMissing == null) ? 0 : treatWhitespaceAsMissing.hashCode());
		return result;
	}
	
	/**
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(this == obj) return true;
		if(obj == null) return false;
		if(!(obj instanceof MissingValues)) return false;
		MissingValues other = (MissingValues)obj;
		if(plainValues == null)
		{
			if(other.plainValues != null) return false;
		}
		else if(!plainValues.equals(other.plainValues)) return false;
		if(range == null)
		{
			if(other.range != null) return false;
		}
		else if(!range.equals(other.range)) return false;
		// A null flag and its written default are unequal here: a MissingValues with no flags set
		// writes treatNullAsMissing="true", reading that back gives TRUE, so the read copy does
		// not equal the original.
		if(treatNullAsMissing == null)
		{
			if(other.treatNullAsMissing != null) return false;
		}
		else if(!treatNullAsMissing.equals(other.treatNullAsMissing)) return false;
		if(treatWhitespaceAsMissing == null)
		{
			if(other.treatWhitespaceAsMissing != null) return false;
		}
		else if(!treatWhitespaceAsMissing.equals(other.treatWhitespaceAsMissing)) return false;
		return true;
	}
	
public static class Builder
{
	/**
	 * build copies this instance, so later setter calls do not alter results already built, though
	 * all of them share any Range or PlainValues passed in.
	 */
	private MissingValues f = new MissingValues();
	
	public Builder setTreatNullAsMissing(Boolean treatNullAsMissing)
	{
		f.treatNullAsMissing = treatNullAsMissing;
		return this;
	}
	
	public Builder setTreatWhitespaceAsMissing(Boolean treatWhitespaceAsMissing)
	{
		f.treatWhitespaceAsMissing = treatWhitespaceAsMissing;
		return this;
	}
	
	public Builder setRange(Range range)
	{
		f.range = range;
		return this;
	}
	
	public Builder setPlainValues(PlainValues plainValues)
	{
		f.plainValues = plainValues;
		return this;
	}
	
	public MissingValues build()
	{
		return new MissingValues(f);
	}
}
}
