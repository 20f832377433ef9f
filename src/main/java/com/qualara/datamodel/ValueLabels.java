/*
 * Wraps a PlainValues object as the content of a ValueLabels XML element. write validates, opens
 * the element and lets PlainValues write its own child. read requires a Values element as the
 * first child, hands it to PlainValues.read and then steps past its end before assigning the
 * result.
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
 * Class used to encapsulate all properties and validation rules for value
 * labels.
 */
public class ValueLabels implements FormatWriter<XMLStreamWriter>,
		FormatReader<XMLStreamReader> {

	/**
	 * Non-null after construction or read, but the Builder can set null, which validate rejects on
	 * write.
	 */
	protected PlainValues plainValues = new PlainValues();

	/**
	 * Default constructor.
	 */
	public ValueLabels() {
	}

	/**
	 * Copy constructor.
	 *
	 * @param v - instance of {@link ValueLabels}
	 */
	public ValueLabels(final ValueLabels v) {
		if (v != null) {
			// Shares the same PlainValues instance rather than copying it, so changes made through
			// either object show in both.
			plainValues = v.plainValues;
		}
	}

	/**
	 * Get plain values for this object.
	 * 
	 * @return plain values
	 */
	public PlainValues getPlainValues() {
		return plainValues;
	}

	/**
	 * Render this object as XML.
	 * 
	 * @param xmlwriter - {@link XMLStreamWriter}
	 */
	@Override
	public void write(final XMLStreamWriter xmlwriter) {

		try {

			// Called before the start tag is written; a null plainValues fails here and is
			// rewrapped by the catch below.
			validate();
			xmlwriter.writeStartElement("ValueLabels");

			// write plain values
			plainValues.write(xmlwriter);

			xmlwriter.writeEndElement();
			xmlwriter.flush();

		}

		catch (final Exception e) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E,
					new Object[] { "ValidLabels" }), e);
		}

	}

	/**
	 * Read the XML rendered input to build this object.
	 * 
	 * @param reader
	 *            - XML parser
	 */
	@Override
	public void read(final XMLStreamReader reader) {

		if (reader.isStartElement()
				&& reader.getLocalName().equalsIgnoreCase("ValueLabels")) {

			try {

				// collect the data
				final ValueLabels _valueLabels = XmlUtils.extractElement(reader,
						"ValueLabels", new XmlUtils.ElementBuilder<ValueLabels>() {

							@Override
							public ValueLabels build(final XMLStreamReader xmlReader)
									throws XMLStreamException {
								// move to Values
								xmlReader.nextTag();

								// The first child tag must be Values; anything else aborts the
								// read with an XMLStreamException naming the element found.
								if (!xmlReader.getLocalName().equalsIgnoreCase(
										"Values")) {
									throw new XMLStreamException(
											"Expecting: [Values]; received: ["
													+ xmlReader.getLocalName() + "]");
								}

								// After PlainValues.read returns, the nextTag below moves the
								// reader past the end of Values.
								final PlainValues _plainValues = new PlainValues();
								// read the plain values
								_plainValues.read(xmlReader);

								// move beyond end of Values
								xmlReader.nextTag();

								return new ValueLabels() {
									{
										plainValues = _plainValues;
									}
								};

							}

						});

				// populate the object
				this.plainValues = _valueLabels.plainValues;

			}

			catch (final Exception e) {
				// Read failures use AEQJL0003E and leave plainValues unchanged, since it is
				// assigned only after extraction succeeds.
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E,
						new Object[] { "ValidLabels" }), e);
			}

		}

	}

	/**
	 * Validate this object.
	 * 
	 * @throws DataModelException
	 */
	protected void validate() {

		// Only null is rejected; an empty PlainValues passes.
		if (plainValues == null) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0004E,
					new Object[] { "ValidLabels", "plainValues" }));
		}

	}

	/**
	 * Retrieve readable debugging string.
	 */
	@Override
	public String toString() {
		return "ValueLabels [plainValues=" + plainValues + "]";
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
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ValueLabels))
			return false;
		final ValueLabels other = (ValueLabels) obj;
		if (plainValues == null) {
			if (other.plainValues != null)
				return false;
		} else if (!plainValues.equals(other.plainValues))
			return false;
		return true;
	}

	/**
	 * Builder class for {@link ValueLabels} objects.
	 */
	public static class Builder {

		protected ValueLabels f = new ValueLabels();

		/**
		 * Stores the given instance, which build then shares with the object it returns.
		 */
		public Builder setPlainValues(final PlainValues plainValues) {
			f.plainValues = plainValues;
			return this;
		}

		public ValueLabels build() {
			return new ValueLabels(f);
		}

	}

}
