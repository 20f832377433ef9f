/*
 * Holds the optional children of a BaseField element: display labels, a range or a value set,
 * missing values, value labels, a format, a model field, statistics and geo data. It streams them
 * to and from XML with StAX. read expects the reader to be on the first child tag already and
 * consumes the elements in a fixed order, each step checking the current tag name and then
 * advancing past it; write emits them in that same order. Range and Values are treated as
 * alternatives in both directions, and so are ContinuousStatistics and DiscreteStatistics. Objects
 * are assembled through the nested Builder, which copies the staged references into a new
 * instance.
 */
package com.qualara.datamodel;

import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.datamodel.i18n.Messages;
import com.qualara.utilities.format.FormatReader;
import com.qualara.utilities.format.FormatWriter;
import com.qualara.utilities.i18n.LocMsg;
import com.qualara.xml.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * BaseFieldContent encapsulates detailed information about the contents of a
 * field like that of Range, information about all of the values of a fields as
 * contained in Values, and a set of disconnected values contained in
 * MissingValues.
 * 
 */
public class BaseFieldContent implements FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {

	// common field parts referenced anywhere in content
	protected List<DisplayLabel> displayLabels;
	/**
	 * Written only when values is null; read fills at most one of range and values.
	 */
	protected Range range;
	/**
	 * Takes precedence over range when writing.
	 */
	protected ValidValues values;
	protected MissingValues missingValues;
	protected ValueLabels valueLabels;
	protected FieldFormat fieldFormat;
	protected ModelField modelField;
	/**
	 * Takes precedence over discreteStatistics when writing.
	 */
	protected ContinuousStatistics continuousStatistics;
	protected DiscreteStatistics discreteStatistics;
	/**
	 * Filled by read from a Geo element.
	 */
	protected GeoElement geoElement;

	public BaseFieldContent() {
		// This constructor is for building content. DO NOT REMOVE IT.
	}

	/**
	 * Shallow copy: the list and the child objects are shared with the source, so a change to
	 * displayLabels made through either object affects both. A null source gives an empty object.
	 */
	public BaseFieldContent(BaseFieldContent c) {
		if (c != null) {
			this.displayLabels = c.displayLabels;
			this.range = c.range;
			this.values = c.values;
			this.missingValues = c.missingValues;
			this.valueLabels = c.valueLabels;
			this.fieldFormat = c.fieldFormat;
			this.modelField = c.modelField;
			this.continuousStatistics = c.continuousStatistics;
			this.discreteStatistics = c.discreteStatistics;
			this.geoElement = c.geoElement;
		}
	}

	public List<DisplayLabel> getDisplayLabels() {
		return displayLabels;
	}

	public Range getRange() {
		return range;
	}

	public ValidValues getValues() {
		return values;
	}

	public MissingValues getMissingValues() {
		return missingValues;
	}

	public ValueLabels getValueLabels() {
		return valueLabels;
	}

	public FieldFormat getFieldFormat() {
		return fieldFormat;
	}

	public ModelField getModelField() {
		return modelField;
	}

	public ContinuousStatistics getContinuousStatistics() {
		return continuousStatistics;
	}

	public DiscreteStatistics getDiscreteStatistics() {
		return discreteStatistics;
	}

	public GeoElement getGeoElement() {
		return geoElement;
	}

	@Override
	public void write(XMLStreamWriter xmlwriter) {
		try {
			// A null list writes no labels. Labels go first, in the position read expects them.
			for (int i = 0; displayLabels != null && i < displayLabels.size(); i++) {
				displayLabels.get(i).write(xmlwriter);
			}
			// When both values and range are set, only values is written, so range does not
			// survive a round trip.
			if (values != null) {
				XmlUtils.writeIfNotNull(xmlwriter, values);
			} else {
				XmlUtils.writeIfNotNull(xmlwriter, range);
			}
			XmlUtils.writeIfNotNull(xmlwriter, missingValues);
			XmlUtils.writeIfNotNull(xmlwriter, valueLabels);
			XmlUtils.writeIfNotNull(xmlwriter, fieldFormat);
			XmlUtils.writeIfNotNull(xmlwriter, modelField);
			// The same choice applies to statistics: continuous wins over discrete when both are
			// present.
			if (continuousStatistics != null) {
				XmlUtils.writeIfNotNull(xmlwriter, continuousStatistics);
			} else {
				XmlUtils.writeIfNotNull(xmlwriter, discreteStatistics);
			}
			if (geoElement !=null) {
				XmlUtils.writeIfNotNull(xmlwriter, geoElement);
			}
			// No enclosing element is written here; BaseField.write supplies the start and end
			// tags around these children.
			xmlwriter.flush();
		} catch (Exception e) {
			// Any exception, including a DataModelException thrown by a child writer, is wrapped
			// again with this element's name.
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E, "BaseFieldContent"), e);
		}
	}

	@Override
	public void read(XMLStreamReader reader) {
		try {
			// DisplayLabel are tightly coupled to last field element, so no special start
			// element checks
			// for displayLabels
			if (reader.getLocalName().equalsIgnoreCase("DisplayLabel")) {
				displayLabels = new ArrayList<>();
				// Collects consecutive DisplayLabel elements. The loop relies on each child's read
				// leaving the reader where nextTag reaches the next sibling.
				while (reader.getLocalName().equalsIgnoreCase("DisplayLabel")) {
					DisplayLabel dl = new DisplayLabel();
					dl.read(reader);
					displayLabels.add(dl);
					reader.nextTag();
				}
			}
			// read optional Range and Values property even though only one of them could
			// occur..
			if (reader.getLocalName().equalsIgnoreCase("Range")) {
				Range r = new Range();
				r.read(reader);
				range = r;
				reader.nextTag();
			} else if (reader.getLocalName().equalsIgnoreCase("Values")) {
				ValidValues _values = new ValidValues();
				_values.read(reader);
				values = _values;
				reader.nextTag();
			}
			if (reader.getLocalName().equalsIgnoreCase("MissingValues")) {
				MissingValues _missingValues = new MissingValues();
				_missingValues.read(reader);
				missingValues = _missingValues;
				reader.nextTag();
			}
			if (reader.getLocalName().equalsIgnoreCase("ValueLabels")) {
				ValueLabels _valueLabels = new ValueLabels();
				_valueLabels.read(reader);
				valueLabels = _valueLabels;
				reader.nextTag();
			}
			if (reader.getLocalName().equalsIgnoreCase("FieldFormat")) {
				FieldFormat _fieldFormat = new FieldFormat();
				_fieldFormat.read(reader);
				fieldFormat = _fieldFormat;
				reader.nextTag();
			}
			if (reader.getLocalName().equalsIgnoreCase("ModelField")) {
				ModelField _modelField = new ModelField();
				_modelField.read(reader);
				modelField = _modelField;
				reader.nextTag();
			}
			// Statistics follow the same either-or pattern as Range and Values.
			if (reader.getLocalName().equalsIgnoreCase("ContinuousStatistics")) {
				continuousStatistics = new ContinuousStatistics();
				continuousStatistics.read(reader);
				reader.nextTag();
			} else if (reader.getLocalName().equalsIgnoreCase("DiscreteStatistics")) {
				discreteStatistics = new DiscreteStatistics();
				discreteStatistics.read(reader);
				reader.nextTag();
			}
			// Geo is the last child checked, and the reader is left on whatever tag follows it.
			if (reader.getLocalName().equalsIgnoreCase("Geo")) {
				geoElement = new GeoElement();
				geoElement.read(reader);
				reader.nextTag();
			}
		} catch (XMLStreamException ex) {
			// Read failures use a different message constant from write's, along with the element
			// name.
			throw new DataModelException(new LocMsg(Messages.AEQJL0003E, "BaseFieldContent"), ex);
		}
	}

	@Override
	public String toString() {
		return "BaseFieldContent [displayLabels=" + displayLabels + ", range=" + range + ", values=" + values
				+ ", missingValues=" + missingValues + ", valueLabels=" + valueLabels + ", fieldFormat=" + fieldFormat
				+ ", modelField=" + modelField + ", continuousStatistics=" + continuousStatistics
				+ ", discreteStatistics=" + discreteStatistics + ", Geo=" + geoElement + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// All ten child references are hashed, matching the members that equals compares.
		result = prime * result + ((continuousStatistics == null) ? 0 : continuousStatistics.hashCode());
		result = prime * result + ((discreteStatistics == null) ? 0 : discreteStatistics.hashCode());
		result = prime * result + ((displayLabels == null) ? 0 : displayLabels.hashCode());
		result = prime * result + ((fieldFormat == null) ? 0 : fieldFormat.hashCode());
		result = prime * result + ((missingValues == null) ? 0 : missingValues.hashCode());
		result = prime * result + ((modelField == null) ? 0 : modelField.hashCode());
		result = prime * result + ((range == null) ? 0 : range.hashCode());
		result = prime * result + ((valueLabels == null) ? 0 : valueLabels.hashCode());
		result = prime * result + ((values == null) ? 0 : values.hashCode());
		result = prime * result + ((geoElement == null) ? 0 : geoElement.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// instanceof lets an instance of a subclass with the same children compare equal.
		if (!(obj instanceof BaseFieldContent))
			return false;
		BaseFieldContent other = (BaseFieldContent) obj;
		if (continuousStatistics == null) {
			if (other.continuousStatistics != null)
				return false;
		} else if (!continuousStatistics.equals(other.continuousStatistics))
			return false;
		if (discreteStatistics == null) {
			if (other.discreteStatistics != null)
				return false;
		} else if (!discreteStatistics.equals(other.discreteStatistics))
			return false;
		// List equality goes element by element, so the order of the labels matters.
		if (displayLabels == null) {
			if (other.displayLabels != null)
				return false;
		} else if (!displayLabels.equals(other.displayLabels))
			return false;
		if (fieldFormat == null) {
			if (other.fieldFormat != null)
				return false;
		} else if (!fieldFormat.equals(other.fieldFormat))
			return false;
		if (missingValues == null) {
			if (other.missingValues != null)
				return false;
		} else if (!missingValues.equals(other.missingValues))
			return false;
		if (modelField == null) {
			if (other.modelField != null)
				return false;
		} else if (!modelField.equals(other.modelField))
			return false;
		if (range == null) {
			if (other.range != null)
				return false;
		} else if (!range.equals(other.range))
			return false;
		if (valueLabels == null) {
			if (other.valueLabels != null)
				return false;
		} else if (!valueLabels.equals(other.valueLabels))
			return false;
		if (values == null) {
			if (other.values != null)
				return false;
		} else if (!values.equals(other.values))
			return false;
		if (geoElement == null) {
			if (other.geoElement != null)
				return false;
		} else if (!geoElement.equals(other.geoElement))
			return false;
		return true;
	}

	/**
	 * 
	 * Builder enforces final immutability of :{@link BaseFieldContent} objects.
	 * Each set method of builder returns its parent builder object to allow calling
	 * a method on the output of a previous method.
	 *
	 */
	public static class Builder {
		/**
		 * Staged instance. build copies its references into a new object, so one Builder can
		 * produce several objects that share the same child objects.
		 */
		private BaseFieldContent b;

		public Builder() {
			b = new BaseFieldContent();
		}

		public Builder setDisplayLabels(List<DisplayLabel> displayLabels) {
			b.displayLabels = displayLabels;
			return this;
		}

		public Builder setRange(Range range) {
			b.range = range;
			return this;
		}

		public Builder setValues(ValidValues values) {
			b.values = values;
			return this;
		}

		public Builder setMissingValues(MissingValues missingValues) {
			b.missingValues = missingValues;
			return this;
		}

		public Builder setValueLabels(ValueLabels valueLabels) {
			b.valueLabels = valueLabels;
			return this;
		}

		public Builder setFieldFormat(FieldFormat fieldFormat) {
			b.fieldFormat = fieldFormat;
			return this;
		}

		public Builder setModelField(ModelField modelField) {
			b.modelField = modelField;
			return this;
		}

		public Builder setContinuousStatistics(ContinuousStatistics continuousStatistics) {
			b.continuousStatistics = continuousStatistics;
			return this;
		}

		public Builder setDiscreteStatistics(DiscreteStatistics discreteStatistics) {
			b.discreteStatistics = discreteStatistics;
			return this;
		}

		public Builder setGeoElement(GeoElement geoElement) {
			b.geoElement = geoElement;
			return this;
		}

		public BaseFieldContent build() {
			// No either-or rule is enforced here: range and values can both be set, and write then
			// drops range.
			return new BaseFieldContent(b);
		}
	}
}
