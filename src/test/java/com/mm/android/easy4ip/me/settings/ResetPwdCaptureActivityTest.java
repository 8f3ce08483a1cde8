/*
 * Feeds decoded QR text straight to the reset screen's scanner view and checks the outcome. A code
 * that names no known device shows the scan-failed toast, and the seeded Front Door camera's code
 * shows a tip fragment naming it. Only the cloud server is started for each test; there is no
 * sign-in here.
 */
package com.mm.android.easy4ip.me.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.widget.TextView;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.yale.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Resetting a device's password by its QR code: the device cloud resets the cloud's device the code names. */
@RunWith(RobolectricTestRunner.class)
public class ResetPwdCaptureActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSeededCamerasCodeResetsItsPasswordAndAnUnknownOneIsRefused() throws Exception {
        ResetPwdCaptureActivity screen = Robolectric.buildActivity(ResetPwdCaptureActivity.class).setup().get();
        DHScannerView scanner = screen.findViewById(R.id.reset_device_scanview);
        // the camera sees a code that names no device
        scanner.onDecoded("PRST5E0A000000FF", null, 1, 1);
        // Polls up to 200 times at 20 ms, about 4 s, and stops as soon as any toast appears.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(screen.getString(R.string.add_devices_scan_code_failed), ShadowToast.getTextOfLatestToast());

        // the scan restarted: the seeded Front Door's code
        scanner.onDecoded("PRST5E0A00000001", null, 1, 1);
        Fragment tip = null;
        // The same bound, stopping once a fragment tagged with the empty string is found; this
        // uses the framework fragment manager, not the support one.
        for (int i = 0; i < 200 && tip == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            tip = screen.getFragmentManager().findFragmentByTag("");
        }
        // The expected tip is the reset-tip format string filled in with the device name.
        assertEquals(String.format(screen.getString(R.string.me_settings_reset_pwd_tip), "Front Door"),
                ((TextView) tip.getView().findViewById(R.id.device_settings_exit_text)).getText().toString());
    }
}
