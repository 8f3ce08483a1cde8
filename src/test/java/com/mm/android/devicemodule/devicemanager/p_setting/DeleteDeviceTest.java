package com.mm.android.devicemodule.devicemanager.p_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import app.device.repo.DeviceManager;
import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** Deleting a camera from its settings page: it leaves the account and the device cache. */
@RunWith(RobolectricTestRunner.class)
public class DeleteDeviceTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.startWithDevices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first search for the first Button whose text equals the given text; other text views
     * are ignored, and null comes back when nothing matches.
     */
    private static Button button(View view, CharSequence text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theUnbindMenuRemovesTheCamera() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DeviceSettingActivity.class)
                .putExtra("device_id", "5E0A00000001").putExtra("channel_id", "0");
        DeviceSettingActivity activity = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        idle();
        Fragment settings = activity.getSupportFragmentManager().findFragmentById(IdRes.device_setting_content);
        settings.getView().findViewById(IdRes.device_warning).performClick();
        idle();
        // The menu is owned by the settings fragment, so it is looked up in that fragment's child
        // fragment manager, not the activity's.
        DialogFragment menu = (DialogFragment) settings.getChildFragmentManager().findFragmentByTag("CommonMenuDialog");
        button(menu.getDialog().getWindow().getDecorView(), activity.getString(StringRes.unbind_device)).performClick();
        idle();

        List<DHDeviceLite> devices = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        for (DHDeviceLite device : devices) {
            assertNotEquals("5E0A00000001", device.getDeviceId());
        }
        // Besides the removed camera being absent, the list must be non-empty with 5E0A00000002
        // first; an empty list throws here.
        assertEquals("5E0A00000002", devices.get(0).getDeviceId());
        assertNull(ProviderLocator.getDeviceCacheManager().getDevice("5E0A00000001"));
    }

    @Test
    public void removingACameraKeepsAnotherCameraInItsGroup() {
        // Puts channel "0" of 5E0A00000002 into group 7 with an empty second list, so the group
        // holds a device other than the one removed next.
        DeviceManager.getInstance().addDeviceToGroup(7, "5E0A00000002", Collections.singletonList("0"), Collections.<String>emptyList());
        ProviderLocator.getDeviceCacheManager().removeDevice("5E0A00000001");
        assertNotNull(DeviceManager.getInstance().getDeviceLite(7, "5E0A00000002"));
    }
}
