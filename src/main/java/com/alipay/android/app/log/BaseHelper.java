/*
 * Static string helpers: one cuts a content type at its first semicolon, one pulls the charset
 * value out of a content-type string, and one reads a whole stream into a single string.
 */
package com.alipay.android.app.log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BaseHelper {
	public static String getContentType(String type) {
		try {
			int len = type.indexOf(";");

			// A semicolon at index 0 is not treated as a separator, so ";x" comes back unchanged;
			// a null type throws inside the try and yields null.
			if (len > 0) {
				return type.substring(0, len);
			} else {
				return type;
			}

		} catch (Exception e) {
			return null;
		}
	}

	public static String getCharset(String contentType) {
		try {
			int start = contentType.indexOf("charset=");

			if (start != -1) {
				start += "charset=".length();

				int end = contentType.indexOf(";", start);

				if (end != -1)
					return contentType.substring(start, end);
				else {
					return contentType.substring(start);
				}

			}

		} catch (Exception e) {
			return null;
		}

		return null;
	}

	public static String convertStreamToString(InputStream is) {

		BufferedReader rd = new BufferedReader(new InputStreamReader(is));

		StringBuilder sb = new StringBuilder();

		String line;
		try {
			// readLine drops line terminators, so lines are joined with no separator between them.
			while ((line = rd.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return sb.toString();
	}
}
