/*
 * Opens linkage screens against a local CloudServer. One case opens a camera's list with a null
 * ap_id; the other opens an accessory's add page, whose saved linkage must then appear in that
 * accessory's list. settle pumps the main looper with real sleeps after each step. withText finds
 * a row by its visible text, so the test clicks what a user would see. The add flow opens
 * AddLinkageActivity with the accessory's ap info, clicks the row's parent, confirms any dialog,
 * then opens LinkageListActivity for the same device and ap id.
 */
package com.mm.android.devicemodule.devicemanager.p_linkagevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import androidx.test.core.app.ApplicationProvider;


import app.provider.ProviderLocator;
import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * A camera's linkage page, opened as the settings page opens it (ap_id present but null); an
 * accessory's linkage saved on the add page and listed under the accessory.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkageListActivityTest {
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
    public void aCamerasLinkagePageOpens() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), LinkageListActivity.class)
                .putExtra("device_id", "5E0A00000001").putExtra("ap_id", (String) null);
        LinkageListActivity activity = Robolectric.buildActivity(LinkageListActivity.class, intent).setup().get();
        // A single idle with no sleep: the only check is that the screen does not close itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first search that returns the view if its text matches exactly, otherwise the first
     * match among its children in order, or null; a view that is not a ViewGroup ends the loop at
     * once.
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
    public void anAccessorysLinkageIsSavedAndListed() throws Exception {
        // The accessory is ap 3 of device 5E0A00000013, taken from the cache manager; index -1 and
        // an empty list fill the result extras.
        Intent add = new Intent(ApplicationProvider.getApplicationContext(), AddLinkageActivity.class)
                .putExtra("DHAP_INFO", ProviderLocator.getDeviceCacheManager().getAp("5E0A00000013", "3"))
                .putExtra("device_id", "5E0A00000013").putExtra("result_objcet_index", -1)
                .putExtra("result_object_list", new java.util.ArrayList<>());
        AddLinkageActivity adding = Robolectric.buildActivity(AddLinkageActivity.class, add).setup().get();
        settle();
        ((View) withText(adding.getWindow().getDecorView(), "Garage Recorder-Garage").getParent()).performClick();
        settle();
        // Confirms every open dialog fragment through its tv_right button.
        for (Fragment f : adding.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                f.getView().findViewById(com.mm.android.yale.R.id.tv_right).performClick();
            }
        }
        settle();

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), LinkageListActivity.class)
                .putExtra("device_id", "5E0A00000013").putExtra("ap_id", "3");
        // The list is opened for the same device and ap id used on the add page.
        LinkageListActivity list = Robolectric.buildActivity(LinkageListActivity.class, intent).setup().get();
        settle();
        ListView rows = list.findViewById(com.mm.android.devicemodule.R.id.linkage_list);
        // Exactly one linkage row, titled Garage.
        assertEquals(1, rows.getCount());
        assertEquals("Garage", ((TextView) rows.getChildAt(0).findViewById(com.mm.android.devicemodule.R.id.tv_title)).getText().toString());
    }
}
