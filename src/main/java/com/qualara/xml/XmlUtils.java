package com.qualara.xml;

import com.qualara.utilities.format.FormatWriter;
import com.qualara.utilities.strings.StringUtils;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * StAX helpers shared by the write and read methods of the model classes. Element names are
 * compared whole, ignoring case.
 */
public final class XmlUtils {

	/**
	 * Builds one object from the element the reader is on. It may leave the reader anywhere
	 * inside that element, on its start tag or on its end tag.
	 */
	public interface ElementBuilder<T> {
		T build(XMLStreamReader reader) throws XMLStreamException;
	}

	private XmlUtils() {
	}

	/**
	 * Calls the builder with the reader on the start tag of the element, then leaves the reader on
	 * that element's end tag.
	 */
	public static <T> T extractElement(XMLStreamReader reader, String name, ElementBuilder<T> builder)
			throws XMLStreamException {
		T result = builder.build(reader);
		moveToEnd(reader, name);
		return result;
	}

	/**
	 * Walks the content of the parent whose start tag the reader is on, builds one object from
	 * each direct child element of the given name and skips every other element. Returns the
	 * objects in document order, with the reader on the parent's end tag.
	 */
	public static <T> List<T> extractElements(XMLStreamReader reader, String parent, String child,
			ElementBuilder<T> builder) throws XMLStreamException {
		List<T> result = new ArrayList<T>();
		// Every child element is consumed up to its end tag, so the first end tag met here is the
		// parent's.
		while (reader.next() != XMLStreamConstants.END_ELEMENT) {
			if (reader.isStartElement()) {
				String name = reader.getLocalName();
				if (name.equalsIgnoreCase(child)) {
					result.add(builder.build(reader));
				}
				moveToEnd(reader, name);
			}
		}
		return result;
	}

	/**
	 * Moves forward until the reader is on the end tag of the element named name that it is in,
	 * counting nested elements of the same name; does not move when it is already there.
	 */
	private static void moveToEnd(XMLStreamReader reader, String name) throws XMLStreamException {
		int depth = 0;
		while (!reader.isEndElement() || !reader.getLocalName().equalsIgnoreCase(name) || depth-- > 0) {
			if (reader.next() == XMLStreamConstants.START_ELEMENT && reader.getLocalName().equalsIgnoreCase(name)) {
				depth++;
			}
		}
	}

	/**
	 * Parses text into a String (unchanged), Integer, Long, Double or Boolean; null for null text
	 * and for text that does not parse.
	 */
	public static <T> T valueOrNull(String text, Class<T> type) {
		Object value = text;
		if (type == Integer.class) {
			value = StringUtils.toInt(text);
		} else if (type == Long.class) {
			value = StringUtils.toLong(text);
		} else if (type == Double.class) {
			value = StringUtils.toDouble(text);
		} else if (type == Boolean.class) {
			value = StringUtils.toBoolean(text);
		}
		return type.cast(value);
	}

	/**
	 * Writes the attribute with value.toString(), only when value is not null.
	 */
	public static void writeIfNotNull(XMLStreamWriter writer, String attribute, Object value) throws XMLStreamException {
		if (value != null) {
			writer.writeAttribute(attribute, value.toString());
		}
	}

	/**
	 * Writes the element, only when it is not null.
	 */
	public static void writeIfNotNull(XMLStreamWriter writer, FormatWriter<XMLStreamWriter> element)
			throws XMLStreamException {
		if (element != null) {
			element.write(writer);
		}
	}

	public static StringWriter newXMLStringWriter() {
		return new StringWriter();
	}
}
