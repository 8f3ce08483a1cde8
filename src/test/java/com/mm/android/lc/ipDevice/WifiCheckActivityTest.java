package com.mm.android.lc.ipDevice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mm.android.mobilecommon.utils.ErrorReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Wi-Fi check screen (me, tools, Wi-Fi check): it waits for the phone's network; a mobile
 * connection leaves it open, joining a Wi-Fi network closes it (as the main screen reports each
 * change of the network).
 */
@RunWith(RobolectricTestRunner.class)
public class WifiCheckActivityTest {
    @Test
    public void joiningWifiClosesTheCheck() {
        WifiCheckActivity check = Robolectric.buildActivity(WifiCheckActivity.class).setup().get();
        ErrorReporter.reportNetworkState(true, null, "MOBILE");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(check.isFinishing());
        ErrorReporter.reportNetworkState(true, "MOBILE", "WIFI");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(check.isFinishing());
    }
}
