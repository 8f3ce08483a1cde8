/*
 * Each test puts a ByteLengthInputFilter on an EditText and checks what text survives setText,
 * append or replace under a cap, with wide characters expected to count two.
 */
package com.mm.android.mobilecommon.utils;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ByteLengthInputFilterTest {

    private EditText field(int max) {
        EditText text = new EditText(ApplicationProvider.getApplicationContext());
        text.setFilters(new InputFilter[]{new ByteLengthInputFilter(max)});
        return text;
    }

    @Test
    public void wideCharactersCountTwiceAndAnOvershootIsDropped() {
        EditText text = field(5);
        // setText passes through the filters: a and b count 1 each and the first wide character 2,
        // total 4; the second would make 6, above 5, so it is cut.
        text.setText("ab\u4e2d\u6587");
        assertEquals("ab\u4e2d", text.getText().toString());
    }

    @Test
    public void typingPastTheCapKeepsWhatFitsExactly() {
        EditText text = field(4);
        text.setText("ab");
        text.append("cdef");
        assertEquals("abcd", text.getText().toString());
    }

    @Test
    public void replacingASelectionCountsOnlyTheTextThatStays() {
        EditText text = field(4);
        text.setText("abcd");
        // The two replaced characters leave, so the count is cd (2) plus xy (2), 4, within the
        // cap.
        text.getText().replace(0, 2, "xy");
        assertEquals("xycd", text.getText().toString());
    }

    @Test
    public void typingAfterTextLongerThanTheCapKeepsTheText() {
        EditText text = new EditText(ApplicationProvider.getApplicationContext());
        text.setText("abcdef");
        // Filters set after the text do not touch it; only new input is filtered, so the
        // 6-character text stays and g is refused.
        text.setFilters(new InputFilter[]{new ByteLengthInputFilter(4)});
        text.append("g");
        assertEquals("abcdef", text.getText().toString());
    }
}
