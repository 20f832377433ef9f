package com.qualara.utilities.format;

/**
 * Writes an object to a target of type T, such as an XMLStreamWriter.
 */
public interface FormatWriter<T> {
	void write(T writer);
}
