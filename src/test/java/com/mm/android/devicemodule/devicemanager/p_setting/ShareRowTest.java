package com.mm.android.devicemodule.devicemanager.p_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.olddevicemodule.view.ShareListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The lock's settings page: its share row shows the share count and a tap opens the share list. */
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

    @Test
    public void theShareRowShowsItsCountAndOpensTheShareList() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DeviceSettingActivity.class)
                .putExtra("device_id", "5E0A00000010").putExtra("channel_id", "0");
        DeviceSettingActivity activity = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Fragment settings = activity.getSupportFragmentManager().findFragmentById(IdRes.device_setting_content);
        View row = settings.getView().findViewById(IdRes.item_share);
        assertEquals(activity.getString(com.mm.android.devicemodule.StringRes.notShared),
                ((TextView) row.findViewById(com.mm.android.devicemodule.R.id.setting_status)).getText().toString());
        View layout = row.findViewById(com.mm.android.devicemodule.R.id.setting_item_layout);
        assertTrue(layout.isClickable());
        layout.performClick();
        assertEquals(ShareListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
