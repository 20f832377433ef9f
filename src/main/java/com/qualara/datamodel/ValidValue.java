/*
 * Represents one entry of a value set: a required value string, an optional flag, partition and
 * default display label, plus a list of localized DisplayLabel children. write emits a Value
 * element carrying these as attributes, followed by each child's own element. read does the
 * reverse, building the children from nested DisplayLabel elements and then validating. Children
 * are exposed only through a read-only iterator and a count, and the nested Builder produces
 * copies with their own label list.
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
import java.util.Locale;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Class used to encapsulate all properties and validation rules for a single
 * row in a value set (a single valid value within a set).
 */
public class ValidValue implements Iterable<DisplayLabel>,
		FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {

	/**
	 * Starts as an empty list; read replaces it with the extracted list, and the Builder may
	 * install a caller's list.
	 */
	protected List<DisplayLabel> displayLabels = new ArrayList<DisplayLabel>();
	protected String value;
	protected Boolean flagValue;
	protected Partition definePartition;
	protected String displayLabel;

	/**
	 * Default constructor.
	 */
	public ValidValue() {
	}

	/**
	 * Copy constructor.
	 *
	 * @param v - instance of {@link ValidValue}
	 */
	public ValidValue(final ValidValue v) {
		// Labels are copied into this object's own list, so the two objects do not share a list,
		// though the DisplayLabel objects themselves are shared.
		if (v != null) {
			displayLabels.addAll(v.displayLabels);
			value = v.value;
			flagValue = v.flagValue;
			definePartition = v.definePartition;
			displayLabel = v.displayLabel;
		}
	}

	/**
	 * Get value.
	 * 
	 * @return value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Get flag value.
	 * 
	 * @return flag value
	 */
	public Boolean getFlagValue() {
		return flagValue;
	}

	/**
	 * Get partition.
	 * 
	 * @return partition
	 */
	public Partition getDefinePartition() {
		return definePartition;
	}

	/**
	 * Get display label.
	 * 
	 * @return display label
	 */
	public String getDisplayLabel() {
		return displayLabel;
	}

	/**
	 * Get number of display labels for this object.
	 * 
	 * @return number of display labels
	 */
	public int getNumberOfDisplayLabels() {
		return displayLabels.size();
	}

	/**
	 * Return an iterator for DisplayLabel children.
	 */
	@Override
	public Iterator<DisplayLabel> iterator() {
		// Wrapped as unmodifiable, so calling remove on the returned iterator throws
		// UnsupportedOperationException.
		return Collections
				.<DisplayLabel> unmodifiableCollection(displayLabels).iterator();
	}

	/**
	 * Render this object as XML.
	 * 
	 * @param xmlwriter - {@link XMLStreamWriter}
	 */
	@Override
	public void write(final XMLStreamWriter xmlwriter) {

		try {

			// validate runs before the start tag is written; its exception is caught below and
			// rewrapped like any stream error.
			validate();
			xmlwriter.writeStartElement("Value");

			// Written without a null check because validate has already rejected a null value.
			xmlwriter.writeAttribute("value", value);

			// The guard matters: Boolean.toString takes a primitive, so unboxing a null flagValue
			// would throw NullPointerException.
			if (flagValue != null)
				XmlUtils.writeIfNotNull(xmlwriter, "flagValue",
						Boolean.toString(flagValue));

			// Guarded because getValue cannot be called on a null partition.
			if (definePartition != null)
				XmlUtils.writeIfNotNull(xmlwriter, "definePartition",
						definePartition.getValue());

			XmlUtils.writeIfNotNull(xmlwriter, "displayLabel", displayLabel);

			// write the display labels, if any
			for (int i = 0; displayLabels != null && i < displayLabels.size(); i++)
				displayLabels.get(i).write(xmlwriter);

			xmlwriter.writeEndElement();
			xmlwriter.flush();

		}

		catch (final Exception e) {
			// Any failure, validation included, becomes a DataModelException with AEQJL0002E
			// naming ValidValue, keeping the cause.
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E,
					new Object[] { "ValidValue" }), e);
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

		// Ignored unless the reader is on a Value start tag, compared case-insensitively.
		if (reader.isStartElement()
				&& reader.getLocalName().equalsIgnoreCase("Value")) {

			try {

				// collect the attribute data
				value = reader.getAttributeValue(null, "value");
				// All attributes are taken while the reader is still on the Value start tag,
				// before extractElements moves it forward.
				flagValue = XmlUtils.valueOrNull(
						reader.getAttributeValue(null, "flagValue"), Boolean.class);
				definePartition = Partition.fromString(reader.getAttributeValue(null,
						"definePartition"));
				displayLabel = reader.getAttributeValue(null, "displayLabel");

				// Collects the DisplayLabel children within this Value element through the builder
				// below.
				final List<DisplayLabel> _dispLabels = XmlUtils
						.extractElements(
								reader, "Value", "DisplayLabel",
								new XmlUtils.ElementBuilder<DisplayLabel>() {

									@Override
									public DisplayLabel build(
											final XMLStreamReader xmlReader)
											throws XMLStreamException {
										final String _value = xmlReader
												.getAttributeValue(null, "value");
										final String lang = xmlReader
												.getAttributeValue(null, "lang");

										// A missing lang attribute defaults to English; otherwise
										// the code is passed to the Locale constructor as given,
										// so lang="fr" gives a French locale.
										final Locale loc = lang == null ? Locale.ENGLISH
												: new Locale(lang);

										// Anonymous subclass so its initializer can assign the
										// label and locale fields directly.
										return new DisplayLabel() {
											{
												label = _value;
												locale = loc;
											}
										};
									}

								});

				// Replaces any earlier labels rather than appending to them.
				displayLabels = _dispLabels;

				// Only the value attribute is required; if it is missing, the fields above are
				// already overwritten when the exception is thrown.
				validate();

				// advance unless already positioned at the closing Value tag
				if (!reader.isEndElement()
						|| !reader.getLocalName().equalsIgnoreCase("Value"))
					reader.nextTag();

			}

			catch (final Exception e) {
				// Read failures use AEQJL0003E, which sets them apart from write failures.
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E,
						new Object[] { "ValidValue" }), e);
			}

		}

	}

	/**
	 * Validate this object.
	 * 
	 * @throws DataModelException
	 */
	protected void validate() throws DataModelException {

		// check mandatory fields
		if (this.value == null) {
			// value is the only mandatory field.
			throw new DataModelException(new LocMsg(Messages.AEQJL0004E,
					new Object[] { "ValidValue", "value" }));
		}

	}

	/**
	 * Retrieve readable debugging string.
	 */
	@Override
	public String toString() {
		return "ValidValue [displayLabels=" + displayLabels + ", value="
				+ value + ", flagValue=" + flagValue + ", definePartition="
				+ definePartition + ", displayLabel=" + displayLabel + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines all five fields, including the label list, whose List.hashCode depends on
		// element order.
		result = prime
				* result
				+ ((definePartition == null) ? 0 : definePartition.hashCode());
		result = prime * result
				+ ((displayLabel == null) ? 0 : displayLabel.hashCode());
		result = prime * result
				+ ((displayLabels == null) ? 0 : displayLabels.hashCode());
		result = prime * result
				+ ((flagValue == null) ? 0 : flagValue.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ValidValue))
			return false;
		final ValidValue other = (ValidValue) obj;
		// definePartition is compared by reference and the rest by equals, so two objects holding
		// the same labels in a different order are not equal.
		if (definePartition != other.definePartition)
			return false;
		if (displayLabel == null) {
			if (other.displayLabel != null)
				return false;
		} else if (!displayLabel.equals(other.displayLabel))
			return false;
		if (displayLabels == null) {
			if (other.displayLabels != null)
				return false;
		} else if (!displayLabels.equals(other.displayLabels))
			return false;
		if (flagValue == null) {
			if (other.flagValue != null)
				return false;
		} else if (!flagValue.equals(other.flagValue))
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}

	/**
	 * Builder class for {@link ValidValue} objects.
	 */
	public static class Builder {

		/**
		 * Private working instance; build hands back a copy.
		 */
		private ValidValue f = new ValidValue();

		public Builder setDisplayLabels(final List<DisplayLabel> displayLabels) {
			// Stores the caller's list itself, so the caller's later changes show in the builder
			// until build copies the entries.
			f.displayLabels = displayLabels;
			return this;
		}

		public Builder setValue(final String value) {
			f.value = value;
			return this;
		}

		public Builder setFlagValue(final Boolean flagValue) {
			f.flagValue = flagValue;
			return this;
		}

		public Builder setDefinePartition(final Partition definePartition) {
			f.definePartition = definePartition;
			return this;
		}

		public Builder setDisplayLabel(final String displayLabel) {
			f.displayLabel = displayLabel;
			return this;
		}

		/**
		 * No validation happens here; a missing value is reported only on write.
		 */
		public ValidValue build() {
			return new ValidValue(f);
		}

	}

}
