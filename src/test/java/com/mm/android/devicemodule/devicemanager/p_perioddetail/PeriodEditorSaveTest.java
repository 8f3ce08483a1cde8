/*
 * Exercises period saving through whole screens. A list screen is built from an intent, its first
 * row is opened with startPeriodSetting(0), and the editor intent that call records is captured
 * instead of being launched. That intent gets an extra slice, is built into its own activity and
 * saved; the test then opens a new list and editor and checks that the extra slice came back. The
 * cruise path reaches its list through the cruise page's button, while the accessory path builds
 * its list intent directly.
 */
package com.mm.android.devicemodule.devicemanager.p_perioddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.devicemanager.p_protectionsetting.ApPeriodListActivity;
import com.mm.android.devicemodule.devicemanager.p_smartcruise.SmartCruiseActivity;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The editor's save of cruise periods and of an accessory's protection plan: the editor closes with the saved periods, which are read back. */
@RunWith(RobolectricTestRunner.class)
public class PeriodEditorSaveTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.startWithDevices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent nextStarted() {
        // Pops one intent from the application's record of started activities, so each call
        // consumes it; null comes back when nothing was started since the last pop.
        return shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
    }

    /** Opens the list the intent names, then its editor on the first day, as a row tap does. */
    @SuppressWarnings("unchecked")
    private static Intent editorOf(Intent listIntent) throws Exception {
        // The class is looked up from the intent's component name, so one helper serves every list
        // screen the tests pass in.
        Activity list = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(listIntent.getComponent().getClassName()), listIntent).setup().get();
        PeriodScreens.settle();
        ((PeriodListActivity<?>) list).startPeriodSetting(0);
        return nextStarted();
    }

    /** Saves the editor with one more Monday period; the editor must close with the periods it saved. */
    @SuppressWarnings("unchecked")
    private static void saveWithEveningPeriod(Intent editor) throws Exception {
        // Copies the list that the list screen put in the intent before adding to it, then writes
        // the copy back under the same key, so the editor starts with the original slices plus the
        // new one.
        ArrayList<TimeSlice> slices = new ArrayList<>((ArrayList<TimeSlice>) editor.getSerializableExtra("TIME_SLICES_LIST"));
        slices.add(new TimeSlice("Monday", "T200000", "T203059"));
        editor.putExtra("TIME_SLICES_LIST", slices);
        Activity setting = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(editor.getComponent().getClassName()), editor).setup().get();
        PeriodScreens.settle();
        setting.findViewById(IdRes.period_save).performClick();
        PeriodScreens.settle();
        // Together these checks mean the editor closed itself with RESULT_OK after the save; a
        // save that failed, or one that left the screen open, stops the test here.
        assertTrue(setting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
    }

    private static boolean hasEveningPeriod(ArrayList<TimeSlice> slices) {
        for (TimeSlice slice : slices) {
            // Matches on day and start time only, so the end time the editor stored is not
            // checked.
            if ("Monday".equals(slice.getPeriod()) && "T200000".equals(slice.getBeginTime())) {
                return true;
            }
        }
        return false;
    }

    private static Intent cruisePeriodList() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SmartCruiseActivity.class)
                .putExtra("device_id", "5E0A00000001").putExtra("channel_id", "0");
        Activity cruise = Robolectric.buildActivity(SmartCruiseActivity.class, intent).setup().get();
        PeriodScreens.settle();
        cruise.findViewById(IdRes.periodListLayout).performClick();
        return nextStarted();
    }

    @Test
    public void cruisePeriodsSavedAreReadBack() throws Exception {
        saveWithEveningPeriod(editorOf(cruisePeriodList()));
        Intent reopened = editorOf(cruisePeriodList());
        assertTrue(hasEveningPeriod((ArrayList<TimeSlice>) reopened.getSerializableExtra("TIME_SLICES_LIST")));
    }

    /** The hub's window contact's protection plan list (its editor is opened with the list's own intent). */
    private static Intent windowPeriodList() {
        return new Intent(ApplicationProvider.getApplicationContext(), ApPeriodListActivity.class)
                .putExtra("device_id", "5E0A00000013").putExtra("ap_id", "3");
    }

    @Test
    public void accessoryProtectionPlanSavedIsReadBack() throws Exception {
        Intent editor = editorOf(windowPeriodList());
        // The first slice of the accessory's plan starts at T080000, which confirms the editor
        // received that plan before anything is saved.
        assertEquals("T080000", ((ArrayList<TimeSlice>) editor.getSerializableExtra("TIME_SLICES_LIST")).get(0).getBeginTime());
        saveWithEveningPeriod(editor);
        assertTrue(hasEveningPeriod((ArrayList<TimeSlice>) editorOf(windowPeriodList()).getSerializableExtra("TIME_SLICES_LIST")));
    }
}
