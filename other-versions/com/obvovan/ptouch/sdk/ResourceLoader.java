package com.obvovan.ptouch.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/* loads an internal (packed with the aar) resource, specified by the filepath
 *
 *  This method takes the filepath and uses the class loader to load the resource
 */

final class ResourceLoader {

	/* Loads the specified file
	*
	* @return the file content as a {@code String}, or null if the resource is not found
	 * @throws IOException
	*/
	String loadResourceAsString(String filepath) throws IOException {

		// load the resource
		InputStream in = this.getClass().getClassLoader().getResourceAsStream(filepath);
		if(null == in) {
			return null;
		}
		// Decodes with the platform default charset; closing the reader closes the stream.
		try (InputStreamReader reader = new InputStreamReader(in)) {
			StringBuilder builder = new StringBuilder();
			char[] buf = new char[512];
			int len;

			// read returns -1 only at end of stream, so a zero-length read keeps looping.
			while(0 <= (len = reader.read(buf))) {
				builder.append(buf, 0, len);
			}

			return builder.toString();
		}
	}
}
