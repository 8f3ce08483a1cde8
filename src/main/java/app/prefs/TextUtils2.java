package app.prefs;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class TextUtils2 {
	
	public static String bytesToString(byte[] bytes) {
		String data = "";
		try {
			data = new String(bytes, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The text is cut at the first NUL, so "ab\0\0" gives "ab".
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
	
	
	
	
}
