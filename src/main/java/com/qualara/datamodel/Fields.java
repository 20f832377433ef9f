package com.qualara.datamodel;

import com.qualara.datamodel.exceptions.DataModelException;
import com.qualara.datamodel.i18n.Messages;
import com.qualara.utilities.format.FormatReader;
import com.qualara.utilities.format.FormatWriter;
import com.qualara.utilities.i18n.LocMsg;
import com.qualara.xml.XmlUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * An object for holding an ordered list of Field objects.
 * <p>
 * Besides the lookup by name, the position of each field is kept, so fields
 * can also be found by their index.
 *
 * @see {@link Field} for more documentation
 */
public class Fields implements Iterable<Field>, FormatWriter<XMLStreamWriter>, FormatReader<XMLStreamReader> {
	private static final Logger log = LogManager.getLogger(Fields.class);
	
	/**
	 * Three maps kept in step: name to field, name to position, and position to name. Every add
	 * must update all three, or lookups by name and by index disagree.
	 */
	private Map<String, Field> fields = new LinkedHashMap<String, Field>();
	private Map<String, Integer> fieldPos = new LinkedHashMap<String, Integer>();
	/**
	 * Positions are 0-based and dense after a normal build, e.g. fields a, b, c map to 0, 1, 2, so
	 * getField(1) returns b.
	 */
	private Map<Integer, String> posField = new LinkedHashMap<Integer, String>();
	// Fields are always reported as case sensitive
	@Deprecated
	protected boolean isCaseSensitive = true;
	@Deprecated
	protected boolean isCaseSensitiveSet = false;

	public Fields() {

	}

	/**
	 * Copies the maps only; the Field objects are shared with the source. A null argument gives an
	 * empty object.
	 */
	public Fields(Fields in) {
		if (in != null) {
			this.fields = new LinkedHashMap<String, Field>(in.fields.size());
			this.fieldPos = new LinkedHashMap<String, Integer>(in.fieldPos.size());
			this.posField = new LinkedHashMap<Integer, String>(in.posField.size());
			this.fields.putAll(in.fields);
			this.fieldPos.putAll(in.fieldPos);
			this.posField.putAll(in.posField);
		}
	}

	/**
	 * New fields are appended after the copied ones, starting at the copied count; e.g. 3 existing
	 * plus 2 new take positions 3 and 4.
	 */
	public Fields(Fields in, Field... newFields) {
		if (in != null) {
			this.fields.putAll(in.fields);
			this.fieldPos.putAll(in.fieldPos);
			this.posField.putAll(in.posField);
		}
		addField(newFields);
	}

	public Fields(Field... newFields) {
		addField(newFields);
	}

	public Field getField(String name) {
		return fields.get(name);
	}

	/**
	 * Returns null for any position with no entry, including negative or too-large indexes.
	 */
	public Field getField(int pos) {
		String name = posField.get(pos);
		if (name != null) {
			return fields.get(name);
		}
		return null;
	}

	public Integer getFieldPos(String name) {
		return fieldPos.get(name);
	}

	public int getNumberOfFields() {
		return fields.size();
	}

	/**
	 * Is case sensitive ? This is always true.
	 *
	 * @return is Case Sensitive
	 */
	@Deprecated
	public boolean isCaseSensitive() {
		return true;
	}

	/**
	 * <b>Read Only property</b><br>
	 * Is case sensitivity set for field names ? This is always false.
	 *
	 * @return is Case Sensitive set for field names ?
	 */
	@Deprecated
	public boolean isCaseSensitiveSet() {
		return false;
	}

	/**
	 * A field whose name already exists replaces the old entry in fields and fieldPos, but the old
	 * position keeps its posField entry, so position and count can drift apart; names are expected
	 * to be unique.
	 */
	protected void addField(Field f) {
		int pos = fieldPos.size();
		String name = f.getName();
		fields.put(name, f);
		fieldPos.put(name, pos);
		posField.put(pos, name);
	}

	/**
	 * Append the given fields after the existing ones.
	 *
	 * @param fs the new fields to add
	 */
	protected void addField(Field... fs) {
		if (fs != null) {
			// Positions are taken from the current size before the loop, so the fields are
			// numbered in the order given.
			int pos = fieldPos.size();
			for (Field f : fs) {
				addField(f, pos++);
			}
		}
	}

	/**
	 * Same numbering as the array form; a null Iterable adds nothing.
	 */
	protected void addField(Iterable<Field> fs) {
		if (fs != null) {
			int pos = fieldPos.size();
			for (Field f : fs) {
				addField(f, pos++);
			}
		}
	}

	/**
	 * Add a field and specify an index.
	 * 
	 * @param f the field
	 * @param pos the position
	 */
	private void addField(Field f, int pos) {
		String name = f.getName();
		fields.put(name, f);
		fieldPos.put(name, pos);
		posField.put(pos, name);
	}

	@Override
	public Iterator<Field> iterator() {
		// Iterates in insertion order because fields is a LinkedHashMap; removal through the
		// iterator is blocked.
		return Collections.unmodifiableCollection(fields.values()).iterator();
	}

	@Override
	public void write(XMLStreamWriter xmlwriter) {
		try {
			xmlwriter.writeStartElement("Fields");
			// The count attribute always equals the number of Field children written below it.
			xmlwriter.writeAttribute("count", Integer.toString(fields.size()));
			for (Map.Entry<String, Field> entry : fields.entrySet()) {
				entry.getValue().write(xmlwriter);
			}
			xmlwriter.writeEndElement();
			xmlwriter.flush();
		} catch (Exception e) {
			throw new DataModelException(new LocMsg(Messages.AEQJL0002E, "Fields"), e);
		}
	}

	@Override
	public void read(final XMLStreamReader reader) {
		if (reader.isStartElement() && reader.getLocalName().equalsIgnoreCase("Fields")) {
			try {
				Fields _fields = XmlUtils.extractElement(reader, "Fields", new XmlUtils.ElementBuilder<Fields>() {
					@Override
					public Fields build(XMLStreamReader xmlReader) throws XMLStreamException {
						// The attribute is still accepted when reading, but any value other than
						// "true" is ignored and names stay case sensitive.
						String _caseSensitive = xmlReader.getAttributeValue(null, "caseSensitive");
						if (_caseSensitive != null && _caseSensitive.equals("false")) {
							if (log.isEnabled(Level.WARN)) {
								log.warn("A data model has " + "caseSensitive" + " set to false. Ignoring it and "
										+ "assuming caseSensitive is true.");
							}
						}
						final List<Field> fieldList = XmlUtils.extractElements(xmlReader, "Fields", "Field",
								new XmlUtils.ElementBuilder<Field>() {
									@Override
									public Field build(XMLStreamReader xmlReader) throws XMLStreamException {
										Field _field = new Field();
										_field.read(xmlReader);
										return _field;

									}
								});
						// Rebuilding through addField assigns positions 0..n-1 in document order,
						// so positions are never read from the XML.
						Fields fields = new Fields();
						for (int i = 0; i < fieldList.size(); i++) {
							fields.addField(fieldList.get(i));
						}
						return fields;
					}
				});

				// All three maps are replaced together so they stay consistent with each other.
				this.fields = _fields.fields;
				this.fieldPos = _fields.fieldPos;
				this.posField = _fields.posField;
			} catch (Exception e) {
				throw new DataModelException(new LocMsg(Messages.AEQJL0003E, "Fields"), e);
			}
		}
	}

	@Override
	public String toString() {
		return "Fields " + fields.values();
	}

	/**
	 * Positions take part in equality, so the same fields in a different order are not equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.fieldPos == null) ? 0 : this.fieldPos.hashCode());
		result = prime * result + ((this.fields == null) ? 0 : this.fields.hashCode());
		result = prime * result + ((this.posField == null) ? 0 : this.posField.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Fields))
			return false;
		Fields other = (Fields) obj;
		if (this.fieldPos == null) {
			if (other.fieldPos != null)
				return false;
		} else if (!this.fieldPos.equals(other.fieldPos))
			return false;
		if (this.fields == null) {
			if (other.fields != null)
				return false;
		} else if (!this.fields.equals(other.fields))
			return false;
		if (this.posField == null) {
			if (other.posField != null)
				return false;
		} else if (!this.posField.equals(other.posField))
			return false;
		return true;
	}

	/**
	 * A builder class for Fields objects
	 */
	public static class Builder {
		private Fields f = new Fields();

		public Builder() {

		}

		public Builder(Fields nf) {
			f = new Fields(nf);
		}

		public Builder addField(Field field) {
			f.addField(field);
			return this;
		}

		public Builder addFields(Collection<Field> fields) {
			f.addField(fields);
			return this;
		}

		/**
		 * Set the fields to be caseSensitive
		 * @param isCaseSensitive ignored
		 * @return the Builder 
		 */
		@Deprecated
		public Builder setCaseSensitive(boolean isCaseSensitive) {
			// This is locked
			return this;
		}

		/**
		 * Lock in the fields to be caseSensitive
		 * @param isCaseSensitiveSet ignored
		 * @return the Builder
		 * @deprecated see setCaseSensitive
		 */
		@Deprecated
		public Builder setCaseSensitiveSet(boolean isCaseSensitiveSet) {
			// This is locked
			return this;
		}

		public Fields build() {
			return new Fields(f);
		}

		/**
		 * Returns the live object being built; later adds on the Builder change it, unlike build,
		 * which returns a copy.
		 */
		public Fields getFields() {
			return f;
		}
	}

}
