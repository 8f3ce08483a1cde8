/*
 * Draws the text itself, one character at a time, instead of letting the TextView render it, so
 * each line can be squeezed or spread to fit the width. onMeasure trims and normalizes the text
 * and runs layoutLines, which splits it into LineSpan ranges using the paint's measured widths and
 * the punctuation tests in TextMeasure. The height is then set from the line count. onDraw reads
 * the current size, padding and colour into the shared fields and passes the spans from that
 * measure pass to drawLines, which places every glyph. A draw before any measure finds no spans
 * and paints nothing.
 */
package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import base.module.message.res.DimenRes;

import java.util.ArrayList;

public class BaikeTextView extends AppCompatTextView {
    public Context context = null;
    public Paint paint = null;
    public int baikeTextHeight = 0;
    /**
     * Layout limit in pixels. measureTextHeight and onDraw overwrite it with the real width, so
     * 1920 only holds before the first measure.
     */
    public int viewWidth = 1920;
    public String text = "";
    public float lineSpacing = 25.0f;
    public int baselineOffset = -2;
    public float textSize = 0f;
    public int textColor = 0xffbbbbbb;
    /**
     * Set in onDraw to the text size in whole pixels and multiplied by the line index to find each
     * baseline.
     */
    public int lineHeight = 0;
    /**
     * Only onDraw sets this and only drawLines reads it; layoutLines limits lines by viewWidth
     * minus paddingRight alone.
     */
    public int paddingLeft = 0;
    public int paddingRight = 0;
    /**
     * Spans built by the latest measure pass and drawn by onDraw. This is null until onMeasure has
     * run, and drawLines then draws nothing.
     */
    private ArrayList<LineSpan> lines;

    /**
     * Character range [start, end] of one laid-out line, its 1-based line index and
     * the width taken off after each character so the line fits the view width.
     */
    public static class LineSpan {
        private int end;
        private int lineIndex;
        private int start;
        private float offset;

        public LineSpan() {
        }

        public int getEnd() {
            return end;
        }

        public int getLineIndex() {
            return lineIndex;
        }

        public int getStart() {
            return start;
        }

        public float getOffset() {
            return offset;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public void setLineIndex(int lineIndex) {
            this.lineIndex = lineIndex;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setOffset(float offset) {
            this.offset = offset;
        }
    }

    public BaikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    private float getLineSpacing() {
        // getLineSpacingExtra exists from API 16 on; older versions read a fixed dimension
        // resource instead.
        if (Build.VERSION.SDK_INT >= 16) {
            return getLineSpacingExtra();
        } else {
            return getResources().getDimensionPixelSize(DimenRes.lineSpacing);
        }
    }

    /**
     * Returns the height for the given width and also stores the width, sizes and spans that
     * onDraw relies on. Example: three lines at text size 30 with spacing 25 give 3 * (25 + 30) =
     * 165 pixels.
     */
    private int measureTextHeight(int width) {
        viewWidth = width;
        textSize = getTextSize();
        lineSpacing = getLineSpacing();
        if (paint == null) {
            paint = new Paint();
        }
        paint.setTextSize(getTextSize());
        paddingRight = getPaddingRight();
        // Trimmed and normalized exactly as in onDraw, because the span indices computed here are
        // applied to the string onDraw builds.
        text = getText().toString().trim();
        text = normalizeText(context, text);
        lines = layoutLines(text);
        return ((int) (lines.size() * (lineSpacing + textSize)));
    }

    /**
     * Appends one span; a null list is ignored.
     */
    public void addLine(int start, int end, int lineIndex, float offset, ArrayList<LineSpan> lineSpans) {
        if (lineSpans != null) {
            BaikeTextView.LineSpan lineSpan = new BaikeTextView.LineSpan();
            lineSpan.setLineIndex(lineIndex);
            lineSpan.setStart(start);
            lineSpan.setEnd(end);
            lineSpan.setOffset(offset);
            lineSpans.add(lineSpan);
        }
    }

    /**
     * Paints each span's characters left to right from paddingLeft, advancing by each measured
     * width minus the span's offset. Spans whose range is reversed or runs past the content are
     * skipped.
     */
    public void drawLines(ArrayList<BaikeTextView.LineSpan> lineSpans, String content, Canvas canvas) {
        if ((lineSpans != null) && (canvas != null) && (content != null)) {
            if (content.equals("")) {
                return;
            }
            int i = 0;
            while (true) {
                if (i >= lineSpans.size()) {
                    return;
                }
                BaikeTextView.LineSpan lineSpan = lineSpans.get(i);
                int start = lineSpan.getStart();
                int end = lineSpan.getEnd();
                float offset = lineSpan.getOffset();
                int lineIndex = lineSpan.getLineIndex();
                // The height is refreshed at the last span, and it is taken from the last span's
                // line index.
                if (i == -1 + lineSpans.size()) {
                    baikeTextHeight = ((int) (lineIndex * (lineSpacing + textSize)));
                }
                if ((start <= end) && (end <= -1 + content.length())) {
                    float x = 0.0f;
                    for (int index = start; ; index++) {
                        String glyph;
                        if (index > end) {
                            break;
                        }
                        char ch = content.charAt(index);
                        glyph = String.valueOf(ch);
                        if ((glyph != null) && (!glyph.equals(""))) {
                            // A newline inside the range is drawn and measured as an empty string.
                            if (ch == 10) {
                                glyph = "";
                            }
                            if (index > end) {
                                break;
                            }
                            if ((index >= start) && (index <= end) && (lineIndex >= 1)) {
                                canvas.drawText(glyph, paddingLeft + x, lineHeight * lineIndex - baselineOffset + (lineIndex - 1) * lineSpacing, paint);
                                x = x + TextMeasure.measureWidth(glyph, paint) - offset;
                            }
                        }
                    }
                }
                i++;
            }
        }
    }

    public int getBaikeTextHeight() {
        return baikeTextHeight;
    }

    /**
     * Walks the content once, summing the ceiling of each character's width, and closes a span at
     * a newline or when the sum reaches viewWidth - paddingRight. Line indices start at 1. A
     * span's offset is its width beyond viewWidth divided by the number of gaps between its
     * characters. Null or empty content gives an empty list.
     */
    public ArrayList<LineSpan> layoutLines(String content) {
        ArrayList<LineSpan> lineSpans = new ArrayList<LineSpan>();
        if ((content != null) && (!content.isEmpty())) {
            int lineWidth = 0;
            int lineStart = 0;
            int lineCount = 0;
            for (int index = 0; index < content.length(); index++) {
                char ch = content.charAt(index);
                String glyph = String.valueOf(ch);
                float neighbourWidth = 0.0f;
                float charWidth = 0.0f;
                if ((glyph != null) && (!glyph.isEmpty())) {
                    charWidth = TextMeasure.measureWidth(glyph, paint);
                }
                // A newline ends the current line and stays in its span with offset 0. A newline
                // that starts a line falls through and is measured like any other character.
                if ((ch == 10) && (lineStart != index)) {
                    lineCount++;
                    addLine(lineStart, index, lineCount, 0.0f, lineSpans);
                    if (index == -1 + content.length()) {
                        break;
                    }
                } else {
                    lineWidth = (int) (lineWidth + Math.ceil(charWidth));
                    // While the sum stays under the limit, the loop continues without resetting
                    // lineStart or lineWidth. The last character closes the final span, numbered
                    // lineCount + 1 because lineCount only counts closed lines.
                    if (lineWidth < viewWidth - paddingRight) {
                        if (index == -1 + content.length()) {
                            addLine(lineStart, index, lineCount + 1, 0.0f, lineSpans);
                            break;
                        }
                        continue;
                    }
                    // the line is full: pick the break point depending on the kind of the overflowing character
                    lineCount++;
                    // An overflowing closing mark is moved back out: index-- ends the span on the
                    // previous character, and since lineStart becomes index + 1, the next line
                    // begins with the mark. Example: lineWidth 1030 after a 20-pixel mark,
                    // viewWidth 1000 and 10 gaps give (1030 - 20 - 1000) / 10 = 1.
                    if (TextMeasure.isClosingPunctuation(ch) && index > lineStart) {
                        index--;
                        addLine(lineStart, index, lineCount, (float) (lineWidth - Math.ceil(charWidth) - viewWidth) / (index - lineStart), lineSpans);
                    } else if (TextMeasure.isOpeningPunctuation(ch)) {
                        if (index == -1 + content.length()) {
                            addLine(lineStart, index, lineCount, 0.0f, lineSpans);
                            break;
                        }
                        // An opening mark keeps the next character with it when that character is
                        // a word character or symbol and not a closing mark. The span then ends at
                        // next, and index jumps past it so the following line starts after the
                        // pair.
                        int next = index + 1;
                        char nextChar = content.charAt(next);
                        if (!TextMeasure.isWordChar(nextChar) && !TextMeasure.isSymbol(nextChar)
                                || TextMeasure.isClosingPunctuation(nextChar)) {
                            // Otherwise the span ends on the opening mark itself.
                            addLine(lineStart, index, lineCount, (float) (lineWidth - viewWidth) / (index - lineStart), lineSpans);
                        } else {
                            String nextGlyph = String.valueOf(nextChar);
                            if ((nextGlyph != null) && (!nextGlyph.isEmpty())) {
                                neighbourWidth = TextMeasure.measureWidth(nextGlyph, paint);
                            }
                            addLine(lineStart, next, lineCount, (float) (lineWidth + Math.ceil(neighbourWidth) - viewWidth) / (next - lineStart), lineSpans);
                            index = next;
                        }
                    } else if ((!TextMeasure.isWordChar(ch)) && (!TextMeasure.isSymbol(ch)) && index > lineStart) {
                        if (index >= 1) {
                            char previousChar = content.charAt(index - 1);
                            // When the overflowing character follows a closing mark, both move to
                            // the next line, provided at least one character stays behind. The
                            // offset then removes both widths from the sum.
                            if (TextMeasure.isClosingPunctuation(previousChar) && index - 2 >= lineStart) {
                                String previousGlyph = String.valueOf(previousChar);
                                if ((previousGlyph != null) && (!previousGlyph.isEmpty())) {
                                    neighbourWidth = TextMeasure.measureWidth(previousGlyph, paint);
                                }
                                index -= 2;
                                addLine(lineStart, index, lineCount, (float) (lineWidth - Math.ceil(charWidth) - Math.ceil(neighbourWidth) - viewWidth) / (index - lineStart), lineSpans);
                            } else {
                                // Otherwise only the overflowing character moves to the next line.
                                index--;
                                addLine(lineStart, index, lineCount, (float) (lineWidth - Math.ceil(charWidth) - viewWidth) / (index - lineStart), lineSpans);
                            }
                        }
                    } else {
                        // Word characters, symbols and a lone overflowing character stay on the
                        // full line. A zero-length line gets a single-character span.
                        int length = index - lineStart;
                        if (length != 0) {
                            addLine(lineStart, index, lineCount, (float) (lineWidth - viewWidth) / length, lineSpans);
                        } else {
                            addLine(lineStart, index, lineCount, 0.0f, lineSpans);
                        }
                    }
                    // Reaching the end here stops the loop. Otherwise lineStart becomes index + 1,
                    // which is exactly where the loop increment lands.
                    if (index == -1 + content.length()) {
                        break;
                    }
                }
                lineStart = index + 1;
                lineWidth = 0;
            }
        }
        return lineSpans;
    }

    public String normalizeText(Context context, String content) {
        // Null context, null content or empty content all give an empty string, so callers need
        // only test for an empty result.
        if ((context != null) && (content != null) && (!content.equals(""))) {
            return TextMeasure.clean(content);
        }
        return "";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All drawing inputs are reread on each draw, but the spans are not rebuilt, so they come
        // from the last onMeasure.
        viewWidth = getWidth();
        text = getText().toString().trim();
        text = normalizeText(context, text);
        if (text != null) {
            if (text.equals("")) {
                return;
            }
            textSize = getTextSize();
            lineHeight = ((int) textSize);
            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
            textColor = getCurrentTextColor();
            lineSpacing = getLineSpacing();
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            // super.onDraw is never called, so the TextView's own text rendering does not appear,
            // only these glyphs.
            drawLines(lines, text, canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass decides the width; the height it chose is replaced by the laid-out text
        // height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        setMeasuredDimension(measuredWidth, measureTextHeight(measuredWidth));
    }
}
