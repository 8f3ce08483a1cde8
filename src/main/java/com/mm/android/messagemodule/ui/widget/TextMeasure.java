package com.mm.android.messagemodule.ui.widget;

import android.graphics.Paint;

/**
 * Text widths for the hand-laid-out text views: the width each glyph advances the line by.
 */
public final class TextMeasure {
    private TextMeasure() {
    }

    /** The width of the text drawn with this paint, in pixels; 0 for no text or no paint. */
    public static float measureWidth(String text, Paint paint) {
        if (text == null || text.isEmpty() || paint == null) {
            return 0f;
        }
        float[] widths = new float[text.length()];
        paint.getTextWidths(text, widths);
        float total = 0f;
        for (float w : widths) {
            total += w;
        }
        return total;
    }

    private static final String CLOSING = ",.!?;:)]}%、。，．！？；：）】」』》〉”’…·";
    private static final String OPENING = "([{【「『《〈（“‘";

    /** Punctuation that may not start a line, such as a comma or a closing bracket. */
    public static boolean isClosingPunctuation(char c) {
        return CLOSING.indexOf(c) >= 0;
    }

    /** Punctuation that may not end a line, such as an opening bracket or quote. */
    public static boolean isOpeningPunctuation(char c) {
        return OPENING.indexOf(c) >= 0;
    }

    /** A Latin letter or digit: a word made of these is not split across lines. */
    public static boolean isWordChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
    }

    /** Any other printable ASCII character, kept with the word next to it. */
    public static boolean isSymbol(char c) {
        return c > ' ' && c < 0x7f && !isWordChar(c);
    }

    /** The text as the view lays it out: one kind of line break, tabs as spaces, no outer blanks. */
    public static String clean(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\r\n", "\n").replace('\r', '\n').replace('\t', ' ').trim();
    }
}
