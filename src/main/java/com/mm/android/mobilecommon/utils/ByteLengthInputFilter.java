package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Caps text by a weighted length: characters outside 0x00–0xFF count 2, all others 1.
 */
public class ByteLengthInputFilter implements InputFilter {
    private final int maxLength;

    public ByteLengthInputFilter(int i) {
        this.maxLength = i;
    }

    private int getByteLength(String str) {
        if (str == null) {
            return 0;
        }
        // Example: "ab中" becomes "ab**", length 4.
        return str.replaceAll("[^\\x00-\\xff]", "**").length();
    }

    @Override // android.text.InputFilter
    public CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        int byteLength = getByteLength(spanned.subSequence(0, i3).toString() + spanned.subSequence(i4, spanned.length()).toString());
        int byteLength2 = getByteLength(charSequence.toString()) + byteLength;
        int i5 = this.maxLength;
        if (byteLength2 > i5) {
            // Remaining budget. The prefix grows one char at a time until its weight reaches or
            // passes it. For example, a budget of 3 with "中文" gives weights 2 and then 4.
            int i6 = Math.max(0, i5 - byteLength);
            String str = "";
            int i7 = 0;
            int i8 = 0;
            while (i6 > i7) {
                StringBuilder sb = new StringBuilder();
                sb.append(str);
                sb.append(charSequence.charAt(i8));
                str = sb.toString();
                i7 = getByteLength(str);
                i8++;
            }
            // An exact fit keeps every scanned char. Overshoot means the last char was a 2-weight
            // one that did not fit, so it is dropped.
            if (i6 == i7) {
                return charSequence.subSequence(i, i8);
            }
            charSequence = charSequence.subSequence(i, i8 - 1);
        }
        return charSequence;
    }
}
