/*
 * Reads an input stream to its end and gives its bytes as one string in the named charset.
 */
package net.prirovik.lockscreen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ConfigUtils {

	public static String CIPHER_KEY = "lockscreen-config";

	public static String readString(InputStream is, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = is.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// Decoding once, after all bytes are in, keeps a multi-byte character that spans two
		// 4096-byte reads whole.
		return out.toString(charset);
	}
}
