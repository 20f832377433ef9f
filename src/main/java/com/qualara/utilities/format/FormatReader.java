package com.qualara.utilities.format;

/**
 * Fills an object from a source of type T, such as an XMLStreamReader.
 */
public interface FormatReader<T> {
	void read(T reader);
}
