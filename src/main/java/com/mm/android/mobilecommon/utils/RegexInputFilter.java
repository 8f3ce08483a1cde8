package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops the typed characters that match a pattern (the pattern names what is not allowed, e.g.
 * "[^a-zA-Z0-9]").
 */
public class RegexInputFilter implements InputFilter {
    private final String regex;

    public RegexInputFilter(String regex) {
        this.regex = regex;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String typed = source.subSequence(start, end).toString();
        String kept = typed.replaceAll(regex, "");
        // null keeps the input as typed
        return kept.equals(typed) ? null : kept;
    }
}
