package com.mm.android.olddevicemodule.share.util;

import java.nio.charset.Charset;

/**
 * Turns text into the characters a device expects, after a round trip through the given charset
 * (characters it can't encode become '?').
 */
public class CharsetUtils {

    public static char[] toChars(String text, String charsetName) {
        if (text == null) {
            return new char[0];
        }
        Charset charset = Charset.forName(charsetName);
        return new String(text.getBytes(charset), charset).toCharArray();
    }
}
