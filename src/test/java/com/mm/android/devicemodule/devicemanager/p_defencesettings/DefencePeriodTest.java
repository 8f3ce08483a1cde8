package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import app.provider.ProviderLocator;
import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The defence schedule: the camera's alarm plan loads into the week, and a saved plan is read back. */
@RunWith(RobolectricTestRunner.class)
public class DefencePeriodTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        List<DHDeviceLite> lites = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        ProviderLocator.getDeviceCache().saveDeviceLites(-1, lites);
        ProviderLocator.getDeviceCache().saveDevices(-1,
                ProviderLocator.getDeviceService().queryDeviceDetails(new ArrayList<BaseDeviceLite>(lites), 20000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<TimeSlice> loadedPlan() throws InterruptedException {
        Intent intent = new Intent().putExtra("device_id", "5E0A00000001").putExtra("channel_id", "0");
        DefencePeriodListActivity<?> list = Robolectric.buildActivity(DefencePeriodListActivity.class, intent).setup().get();
        settle();
        list.onBackPressed();
        return (ArrayList<TimeSlice>) shadowOf(list).getResultIntent().getSerializableExtra("TIME_SLICES_LIST");
    }

    @Test
    public void planLoadsAndASavedPlanIsReadBack() throws Exception {
        ArrayList<TimeSlice> plan = loadedPlan();
        assertEquals(1, plan.size());
        assertEquals("T180000", plan.get(0).getEndTime());

        Intent intent = new Intent().putExtra("device_id", "5E0A00000001").putExtra("channel_id", "0")
                .putExtra("TIME_SLICES_LIST", new ArrayList<>(plan.subList(0, 0))).putExtra("PERIOD_POS", 0);
        DefencePeriodSettingActivity<?> setting = Robolectric.buildActivity(DefencePeriodSettingActivity.class, intent).setup().get();
        settle();
        setting.findViewById(IdRes.period_save).performClick();
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());

        ArrayList<TimeSlice> saved = loadedPlan();
        assertEquals(0, saved.size());
    }
}
