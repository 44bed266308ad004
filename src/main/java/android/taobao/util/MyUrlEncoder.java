/*
 * URL-encodes a string with the named charset and returns the input unchanged when encoding
 * throws, for example on an unknown charset name.
 */
package android.taobao.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.net.URLEncoder;

public class MyUrlEncoder {

	public static String encod(String word, String encode) {
		String newWord = word;
		try {
			newWord = URLEncoder.encode(word, encode);
		} catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
		}
		return newWord;
	}
}
