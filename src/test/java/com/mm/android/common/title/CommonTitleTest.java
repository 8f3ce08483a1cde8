package com.mm.android.common.title;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import base.common.ui.res.Ids;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 9's check for a custom view that inflates its own layout into itself.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonTitleTest {
    @Test
    public void titleLayoutHoldsTheViewsTheViewLooksUp() {
        CommonTitle title = new CommonTitle(ApplicationProvider.getApplicationContext(), null);
        assertTrue(title.findViewById(Ids.title_text) instanceof TextView);
        assertTrue(title.findViewById(Ids.title_left_button) instanceof Button);
        assertTrue(title.findViewById(Ids.title_web_close_button) instanceof Button);
        assertTrue(title.findViewById(Ids.title_right_button) instanceof Button);
        assertTrue(title.findViewById(Ids.title_bar) instanceof View);
    }
}
