/*
 * Holds an ordered list of ValidValue entries and converts it to and from a Values XML element
 * with one Value child per entry. write emits a count attribute and delegates each child to
 * ValidValue.write. read hands each nested Value element to ValidValue.read and then replaces the
 * list wholesale. The list is reachable from outside only through a read-only iterator, size and
 * emptiness checks, or the nested Builder.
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

/**
 * Class used to encapsulate all properties and validation rules for a variable
 * or value set.
 */
public class ValidValues implements Iterable<ValidValue>,
		FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {

	protected List<ValidValue> validValues = new ArrayList<ValidValue>();

	/**
	 * Default constructor.
	 */
	public ValidValues() {
	}

	/**
	 * Copy constructor.
	 *
	 * @param v - instance of {@link ValidValues}
	 */
	public ValidValues(final ValidValues v) {
		if (v != null) {
			// Copies the entries into this object's own list; the ValidValue objects themselves
			// are shared.
			validValues.addAll(v.validValues);
		}
	}

	/**
	 * Get number of values for this object.
	 * 
	 * @return number of values
	 */
	public int getNumberOfValues() {
		return validValues.size();
	}

	/**
	 * Return an iterator for ValidValue children.
	 */
	@Override
	public Iterator<ValidValue> iterator() {
		// Unmodifiable view, so removal through the iterator is rejected.
		return Collections.<ValidValue> unmodifiableCollection(validValues)
				.iterator();
	}

	/**
	 * Check to see if there are any valid values defined.
	 * 
	 * @return true if there are no values defined, otherwise false
	 */
	public boolean isEmpty() {
		return validValues.isEmpty();
	}

	/**
	 * Render this object as XML.
	 * 
	 * @param xmlwriter - {@link XMLStreamWriter}
	 */
	@Override
	public void write(final XMLStreamWriter xmlwriter) {

		try {

			xmlwriter.writeStartElement("Values");

			// count equals the list size, so three entries give count="3"; read does not consult
			// this attribute.
			if (validValues != null) {
				xmlwriter.writeAttribute("count",
						Integer.toString(validValues.size()));
			}

			for (int i = 0; validValues != null && i < validValues.size(); i++) {
				validValues.get(i).write(xmlwriter);
			}

			xmlwriter.writeEndElement();
			xmlwriter.flush();

		}

		catch (final Exception e) {
			// Failures, including those from a child's write, are wrapped with AEQJL0002E naming
			// ValidValues.
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E,
					new Object[] { "ValidValues" }), e);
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
				&& reader.getLocalName().equalsIgnoreCase("Values")) {

			try {

				// build the proper object hierarchy
				final ValidValues _validValues = XmlUtils.extractElement(
						reader,
						"Values",
						new XmlUtils.ElementBuilder<ValidValues>() {

							@Override
							public ValidValues build(
									final XMLStreamReader xmlReader)
									throws XMLStreamException {

								// Each Value element goes to a fresh ValidValue whose read
								// consumes it, so one child lacking a value attribute fails the
								// whole read.
								final List<ValidValue> _values = XmlUtils
										.extractElements(
												xmlReader,
												"Values",
												"Value",
												new XmlUtils.ElementBuilder<ValidValue>() {

													@Override
													public ValidValue build(
															final XMLStreamReader xmlReader)
															throws XMLStreamException {
														final ValidValue vv = new ValidValue();
														vv.read(xmlReader);
														return vv;
													}

												});

								// advance unless already positioned at the
								// closing Values tag
								if (!xmlReader.isEndElement()
										|| !xmlReader
												.getLocalName()
												.equalsIgnoreCase("Values")) {
									xmlReader.nextTag();
								}

								// Anonymous subclass used only to carry the collected list out of
								// the builder.
								return new ValidValues() {
									{
										validValues = _values;
									}
								};

							}

						}

				);

				// assign the values
				validValues = _validValues.validValues;

			}

			catch (final Exception e) {
				// Read failures use AEQJL0003E; the list is assigned only after extraction
				// succeeds, so a failed read leaves the previous values in place.
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E,
						new Object[] { "ValidValues" }), e);
			}

		}

	}

	/**
	 * Retrieve readable debugging string.
	 */
	@Override
	public String toString() {
		return "ValidValues [validValues=" + validValues + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((validValues == null) ? 0 : validValues.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ValidValues))
			return false;
		final ValidValues other = (ValidValues) obj;

		// Lists compare element by element in order, using ValidValue.equals.
		if (validValues == null) {
			if (other.validValues != null)
				return false;
		} else if (!validValues.equals(other.validValues))
			return false;
		return true;
	}

	/**
	 * Builder class for {@link ValidValues} objects.
	 */
	public static class Builder {

		/**
		 * Starts with an empty list; addValidValue appends to whichever list is currently
		 * installed, which after setValidValues is the caller's own list.
		 */
		protected ValidValues f = new ValidValues();

		public Builder setValidValues(final List<ValidValue> validValues) {
			f.validValues = validValues;
			return this;
		}

		public Builder addValidValue(final ValidValue validValue) {
			f.validValues.add(validValue);
			return this;
		}

		public ValidValues build() {
			// The copy constructor gives the result its own list, so later builder calls do not
			// affect it.
			return new ValidValues(f);
		}

	}

}
