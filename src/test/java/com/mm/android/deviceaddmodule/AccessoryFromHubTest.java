package com.mm.android.deviceaddmodule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.deviceaddmodule.ui.ApNameFragment;
import com.mm.android.devicemodule.devicemainpage.p_detail.DeviceDetailActivity;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Adding an accessory from the hub's page: its serial typed, the hub picked, paired, named, and listed on the hub's page. */
@RunWith(RobolectricTestRunner.class)
public class AccessoryFromHubTest {
    private CloudServer server;
    private DeviceAddActivity adding;

    @Before
    public void signIn() throws Exception {
        server = AppOnStandIn.startWithDevices();
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call spends 15 rounds of idling the main looper and sleeping 50 ms, about 750 ms in
     * all, so background replies can post their results.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private Fragment step() {
        return adding.getSupportFragmentManager().findFragmentById(DeviceAddIds.fragment_container);
    }

    /**
     * Waits 600 ms, clicks the view in the current step's layout and then idles, so the next step
     * is in place before the next lookup.
     */
    private void tap(int id) throws InterruptedException {
        Thread.sleep(600);
        step().getView().findViewById(id).performClick();
        idle();
    }

    private static View laidOut(DeviceDetailActivity<?> page) {
        View root = page.getWindow().getDecorView();
        // Forces a measure and layout pass on the decor view at exactly 720 × 1280, so the list
        // and its add icon are laid out before they are clicked or read.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return root;
    }

    /**
     * Collects getMac from every child of every group in the accessory list. The final assertion
     * looks for the new accessory's name among these values.
     */
    private static List<String> accessoryNames(View root) {
        ExpandableListAdapter list = ((ExpandableListView) root.findViewById(com.mm.android.devicemodule.IdRes.T)).getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int g = 0; g < list.getGroupCount(); g++) {
            for (int c = 0; c < list.getChildrenCount(g); c++) {
                names.add(((ChildItem) list.getChild(g, c)).getMac());
            }
        }
        return names;
    }

    @Test
    public void anAccessoryAddedFromTheHubsPageIsListedUnderTheHub() throws Exception {
        // The "device_id" extra selects which device the detail page shows, here the seeded hub.
        Intent page = new Intent(ApplicationProvider.getApplicationContext(), DeviceDetailActivity.class).putExtra("device_id", "5E0A00000013");
        DeviceDetailActivity<?> hub = Robolectric.buildActivity(DeviceDetailActivity.class, page).setup().get();
        idle();
        View root = laidOut(hub);
        root.findViewById(com.mm.android.devicemodule.IdRes.add_iv).performClick();
        idle();
        // The add icon starts the device-add activity, and its Intent is taken from the shadow
        // application to launch that activity under Robolectric.
        Intent add = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        adding = Robolectric.buildActivity(DeviceAddActivity.class, add).setup().get();
        idle();

        tap(DeviceAddIds.next_btn);
        ((EditText) step().getView().findViewById(DeviceAddIds.sn_edit)).setText("ZM5H8C2N6P4D9F1");
        tap(DeviceAddIds.next_btn);
        tap(DeviceAddIds.dev_add_confirm);
        // Polls up to 40 idle rounds, roughly 30 s, until the flow reaches the naming fragment.
        for (int i = 0; i < 40 && !(step() instanceof ApNameFragment); i++) {
            idle();
        }
        ((EditText) step().getView().findViewById(DeviceAddIds.name_input)).setText("Garden Gate");
        tap(DeviceAddIds.dev_add_confirm);
        // Polls up to 100 idle rounds, roughly 75 s, for the add activity to finish after the name
        // is confirmed.
        for (int i = 0; i < 100 && !adding.isFinishing(); i++) {
            idle();
        }
        assertTrue(adding.isFinishing());
        // The assertion's message argument is evaluated first and calls laidOut(hub), which lays
        // out the same decor view that root holds. So the list read through root reflects the
        // reload.
        idle();
        // the hub's page has reloaded the hub and draws its accessories again
        assertTrue(accessoryNames(laidOut(hub)).toString(), accessoryNames(root).contains("Garden Gate"));
    }
}
