/*
 * Shows the two-button dialog on a bare activity, checks its message text, taps the left button
 * and checks both the id passed to the listener and the dismissal. The listener writes into a
 * one-element array, because a lambda can only capture effectively final locals.
 */
package com.mm.android.common.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import base.common.ui.res.Ids;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The two-button dialog: its layout holds the message and the two buttons it looks up.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoButtonDialogTest {
    @Test
    public void dialogShowsMessageAndReportsTheTappedButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] tapped = {0};
        TwoButtonDialog dialog = new TwoButtonDialog(activity, android.R.style.Theme_Dialog)
                .setMessage("Delete the record?")
                .setLeftButton("Cancel", (d, id) -> tapped[0] = id);
        dialog.show();
        TextView message = dialog.findViewById(Ids.dialog_message);
        assertEquals("Delete the record?", message.getText().toString());
        dialog.findViewById(Ids.dialog_left_button).performClick();
        // Runs any main-looper work posted by the click before the listener result and the dialog
        // state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The listener receives the tapped button's view id as its second argument.
        assertEquals(Ids.dialog_left_button, tapped[0]);
        assertFalse(dialog.isShowing());
    }
}
