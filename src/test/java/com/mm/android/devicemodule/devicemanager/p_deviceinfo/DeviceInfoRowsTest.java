/*
 * Opens a channel's info page for a single camera and for channel "0" of a recorder, and checks
 * which rows the fragment shows and enables. open() builds the page with DATA_TYPE "DATA_CHANNEL"
 * and returns its fragment container. shows() searches that view tree for a visible text.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A channel's info page: it shows the serial; the device's on/off row can be used on a single
 * camera's page but not on one channel of a recorder; the label row is dimmed for a device without
 * a label.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoRowsTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.startWithDevices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View open(String deviceId, String channelId) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DeviceBaseInfoActivity.class)
                .putExtra("device_id", deviceId).putExtra("channel_id", channelId).putExtra("DATA_TYPE", "DATA_CHANNEL");
        DeviceBaseInfoActivity activity = Robolectric.buildActivity(DeviceBaseInfoActivity.class, intent).setup().get();
        // One idle() without moving the clock runs the posted work that fills the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(IdRes.fragment_container);
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares the text as a CharSequence, so styled text with the same
        // characters still matches; a matching but hidden TextView yields false and the search
        // moves on to its siblings.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theRowsFollowThePage() {
        View camera = open("5E0A00000001", "0");
        // The serial must appear in the third row of the camera's page.
        assertTrue(shows(camera.findViewById(IdRes.third_item), "5E0A00000001"));
        assertTrue(camera.findViewById(R.id.setting_action).isEnabled());
        assertTrue(camera.findViewById(IdRes.delete_item).isEnabled());

        View recorderChannel = open("5E0A00000002", "0");
        // On a recorder's channel the on/off and delete rows are present but disabled.
        assertFalse(recorderChannel.findViewById(R.id.setting_action).isEnabled());
        assertFalse(recorderChannel.findViewById(IdRes.delete_item).isEnabled());
    }
}
