package com.qualara.utilities.io;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * An object that can give its contents as bytes, either as a stream to read or written to a
 * stream.
 */
public interface AsBinary {
	InputStream asBinary();

	void drain(OutputStream out);
}
