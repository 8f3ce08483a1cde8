/*
 * Limits text-field input by a weighted length in which characters above code 0xff count as two
 * and all others as one, trimming an insertion so the result fits.
 */
package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class ByteLengthInputFilter implements InputFilter {
    private final int maxLength;

    public ByteLengthInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    private int getByteLength(String text) {
        if (text == null) {
            return 0;
        }
        // Each character outside 0x00–0xff is replaced by two asterisks, so the string's length is
        // the weighted count; null counts as zero.
        return text.replaceAll("[^\\x00-\\xff]", "**").length();
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Weighs only the text that survives the edit: everything before dstart and after dend,
        // leaving out the span being replaced.
        int keptLength = getByteLength(dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString());
        int newLength = getByteLength(source.toString()) + keptLength;
        if (newLength > this.maxLength) {
            // Example with budget 3: source "a中中" grows to weights 1 then 3 and stops at exactly
            // 3, keeping "a中"; source "中中" goes from 2 to 4, overshoots, and the last character is
            // dropped, keeping "中".
            int budget = Math.max(0, this.maxLength - keptLength);
            String prefix = "";
            int prefixLength = 0;
            int count = 0;
            while (budget > prefixLength) {
                StringBuilder sb = new StringBuilder();
                sb.append(prefix);
                sb.append(source.charAt(count));
                prefix = sb.toString();
                prefixLength = getByteLength(prefix);
                count++;
            }
            if (budget == prefixLength) {
                return source.subSequence(start, count);
            }
            source = source.subSequence(start, count - 1);
        }
        return source;
    }
}
