package com.mm.android.devicemodule.devicemanager.p_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.olddevicemodule.view.ShareListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The lock's settings page: its share row shows the share count and a tap opens the share list; the account it is shared with sees it shared and gives it back (the page closes, the lock leaves the cache). */
@RunWith(RobolectricTestRunner.class)
public class ShareRowTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.startWithDevices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The lock's settings page, opened as My devices opens it (its one channel, "0"). */
    private static Fragment lockSettings() throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DeviceSettingActivity.class)
                .putExtra("device_id", "5E0A00000010").putExtra("channel_id", "0");
        DeviceSettingActivity activity = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        idle();
        // Returns the page's content fragment rather than the activity, because the rows and menus
        // the tests use hang off that fragment.
        return activity.getSupportFragmentManager().findFragmentById(IdRes.device_setting_content);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first search for the first TextView, buttons included, whose text equals the given
     * text; it returns null when nothing matches, which makes the later click throw.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theShareRowShowsItsCountAndOpensTheShareList() throws Exception {
        Fragment settings = lockSettings();
        Activity activity = settings.getActivity();
        View row = settings.getView().findViewById(IdRes.item_share);
        assertEquals(activity.getString(com.mm.android.devicemodule.StringRes.notShared),
                ((TextView) row.findViewById(com.mm.android.devicemodule.R.id.setting_status)).getText().toString());
        View layout = row.findViewById(com.mm.android.devicemodule.R.id.setting_item_layout);
        // Clickability is asserted before the tap, so a disabled row fails here rather than at the
        // started-activity check.
        assertTrue(layout.isClickable());
        layout.performClick();
        assertEquals(ShareListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRecipientOfTheSharedLockSeesItSharedAndGivesItBack() throws Exception {
        server.shareDevice("5E0A00000010", "friend@example.com");
        ProviderLocator.getAccountProvider().checkUser("friend@example.com", "Friend123", 10000);
        List<DHDeviceLite> lites = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        // This runs before the page is built, so the cache already holds the lock as the
        // recipient's list returns it when the page opens.
        ProviderLocator.getDeviceCache().saveDevices(-1,
                ProviderLocator.getDeviceService().queryDeviceDetails(new ArrayList<BaseDeviceLite>(lites), 20000));

        Fragment settings = lockSettings();
        TextView remove = settings.getView().findViewById(IdRes.device_warning);
        // For the recipient, the warning row must read remove_share before it is tapped.
        assertEquals(settings.getString(StringRes.remove_share), remove.getText().toString());
        remove.performClick();
        idle();
        DialogFragment menu = (DialogFragment) settings.getChildFragmentManager().findFragmentByTag("CommonMenuDialog");
        withText(menu.getDialog().getWindow().getDecorView(), settings.getString(StringRes.remove_shared_device_confirm)).performClick();
        idle();
        assertTrue(settings.getActivity().isFinishing());
        assertNull(ProviderLocator.getDeviceCacheManager().getDevice("5E0A00000010"));
        // The server list is fetched again after the removal, and the lock must be missing from
        // it.
        lites = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        for (DHDeviceLite lite : lites) {
            assertTrue(!"5E0A00000010".equals(lite.getDeviceId()));
        }
    }
}
