package com.mm.android.deviceaddmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.mm.android.deviceaddmodule.connectmode.DeviceModelListFragment;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.result.ResultFragment;
import com.mm.android.deviceaddmodule.scan.ScanFragment;
import com.mm.android.deviceaddmodule.scan.SnInputFragment;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The add-device flow from its first step, the label scan, as the device list opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddActivityTest {
    private DeviceAddActivity activity;

    @Before
    public void openFlow() {
        // Granted before the activity is built, so they are in place when it starts.
        shadowOf((Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(DeviceAddActivity.class).setup().get();
        idle();
        // Every test below relies on starting from the scan step.
        assertTrue(step() instanceof ScanFragment);
    }

    /**
     * Runs only what is queued now and never sleeps, so nothing that arrives later on another
     * thread is waited for.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment step() {
        return activity.getSupportFragmentManager().findFragmentById(DeviceAddIds.fragment_container);
    }

    private DeviceAddInfo info() {
        // The singleton's info is the same object the scan step fills, so the values it parsed can
        // be read here.
        return DeviceAddManager.getInstance().getDeviceAddInfo();
    }

    /** Job 3: a scanned label's serial and code go into the flow before the server is asked. */
    @Test
    public void scannedLabelIsParsedIntoTheFlow() {
        ((ScanFragment) step()).handleDecodeResult(" {sn:ABCD1234EFGH, DT:C22, SC:a1b2c3} ", null, 0, 0);
        idle();
        // The decoded text had padding spaces, a lower-case sn key, spaces after the commas and an
        // SC key, and the expected values show these are still accepted.
        assertEquals("ABCD1234EFGH", info().getDeviceSn());
        assertEquals("a1b2c3", info().getRegCode());
    }

    /** A code that holds no valid serial goes to the search error page without asking the server. */
    @Test
    public void unreadableLabelShowsSearchError() {
        ((ScanFragment) step()).handleDecodeResult("{DT:C22,RC:x}", null, 0, 0);
        idle();
        assertTrue(step() instanceof ResultFragment);
        // The result fragment receives error param 1003 in its arguments.
        assertEquals(1003, step().getArguments().getInt(ResultFragment.ARG_ERROR_PARAMS));
        // The rejected code leaves the flow's serial unset.
        assertNull(info().getDeviceSn());
    }

    /** Typing the number by hand: next opens only for 15 to 17 characters, then the model list. */
    @Test
    public void manualInputAcceptsOnlyFifteenToSeventeenCharacters() {
        // The scan step's next button opens manual serial input.
        step().getView().findViewById(DeviceAddIds.next_btn).performClick();
        idle();
        assertTrue(step() instanceof SnInputFragment);
        EditText edit = step().getView().findViewById(DeviceAddIds.sn_edit);
        android.view.View next = step().getView().findViewById(DeviceAddIds.next_btn);
        // 14 characters keep next disabled.
        edit.setText("12345678901234");
        assertFalse(next.isEnabled());
        // 18 characters also keep it disabled.
        edit.setText("123456789012345678");
        assertFalse(next.isEnabled());
        // 15 characters with letters enable it, so letters are allowed.
        edit.setText("abc456789012345");
        assertTrue(next.isEnabled());
        next.performClick();
        idle();
        assertTrue(step() instanceof DeviceModelListFragment);
    }
}
