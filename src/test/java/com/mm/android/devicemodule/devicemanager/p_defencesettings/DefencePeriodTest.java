/*
 * Round-trips the defence schedule through PeriodScreens: it loads the plan the list screen shows,
 * saves through the setting screen, and loads again. The seeded plan has exactly one slice, and
 * saving an empty plan must leave none.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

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

/** The defence schedule: the camera's alarm plan loads into the week, and a saved plan is read back. */
@RunWith(RobolectricTestRunner.class)
public class DefencePeriodTest {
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
        ArrayList<TimeSlice> plan = PeriodScreens.loadedPlan(DefencePeriodListActivity.class);
        assertEquals(1, plan.size());
        assertEquals("T180000", plan.get(0).getEndTime());

        // subList(0, 0) is an empty view of the plan, so this saves a schedule with no slices;
        // RESULT_OK means the setting screen accepted it.
        assertEquals(Activity.RESULT_OK, PeriodScreens.save(DefencePeriodSettingActivity.class, plan.subList(0, 0)));

        ArrayList<TimeSlice> saved = PeriodScreens.loadedPlan(DefencePeriodListActivity.class);
        assertEquals(0, saved.size());
    }
}
