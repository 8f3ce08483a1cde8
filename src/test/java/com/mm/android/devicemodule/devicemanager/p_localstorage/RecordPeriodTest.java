/*
 * Loads the camera's SD card record plan through PeriodScreens, saves its first five slices, and
 * reloads to check the count, against a local CloudServer restarted for each test.
 */
package com.mm.android.devicemodule.devicemanager.p_localstorage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodScreens;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SD card's record period: the camera's plan loads into the week, and a saved plan is read back. */
@RunWith(RobolectricTestRunner.class)
public class RecordPeriodTest {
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
    public void planLoadsAndASavedPlanIsReadBack() throws Exception {
        ArrayList<TimeSlice> plan = PeriodScreens.loadedPlan(LocalStoragePeriodListActivity.class);
        // The loaded plan has seven slices, the first ending at T235959.
        assertEquals(7, plan.size());
        assertEquals("T235959", plan.get(0).getEndTime());

        // subList(0, 5) keeps slices 0 to 4; save must report RESULT_OK before the reload can show
        // 5.
        assertEquals(Activity.RESULT_OK, PeriodScreens.save(LocalStoragePeriodSettingActivity.class, plan.subList(0, 5)));

        ArrayList<TimeSlice> saved = PeriodScreens.loadedPlan(LocalStoragePeriodListActivity.class);
        assertEquals(5, saved.size());
    }
}
