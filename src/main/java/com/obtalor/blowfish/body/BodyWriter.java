package com.obtalor.blowfish.body;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Interface for writing a request body directly to an output stream.
 * 
 */
public interface BodyWriter
{
	void writeTo(OutputStream out) throws IOException;
}
