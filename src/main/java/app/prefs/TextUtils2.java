/*
 * String helpers: decoding NUL-terminated byte buffers as UTF-8, checking e-mail addresses,
 * concatenating and percent-encoding.
 */
package app.prefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public class TextUtils2 {
	
	public static String bytesToString(byte[] bytes) {
		String data = "";
		try {
			data = new String(bytes, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Text from the first NUL on is dropped, so a zero-padded buffer {'a','b',0,0} gives "ab".
		int index = data.indexOf('\0');
		if (index != -1) {
			return data.substring(0, index);
		} else {
			return data;
		}
	}

	public static boolean isValidEmail(String email) {
		String regex = "^[a-z0-9A-Z][\\w\\._]*[a-z0-9A-Z]+@[a-z0-9A-Z-_]+\\.([A-Za-z]{2,4})";
		return Pattern.compile(regex).matcher(email).find();
	}

	public static String concat(String... str) {
		StringBuilder res = new StringBuilder();
		for (String s : str) {
			res.append(s);
		}
		return res.toString();
	}

	public static boolean isEmail(String email) {
		return isValidEmail(email);
	}

	/**
	 * The text percent-encoded as UTF-8, so it holds only characters allowed in a push topic
	 * name ([a-zA-Z0-9-_.~%]); e.g. "P_a b" gives "P_a%20b".
	 */
	public static String encode(String text) {
		try {
			// URLEncoder turns spaces into '+' and leaves '*' as is; these replacements change
			// them to %20 and %2A.
			return URLEncoder.encode(text, "UTF-8").replace("+", "%20").replace("*", "%2A");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
