package com.mm.android.devicehomemodule.p_group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;
import app.resources.StringIds;
import app.resources.ViewIds;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.mobilecommon.entity.GroupChannelInfo;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A group made on the group editor with a camera in it, then deleted from the group list's edit page. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        // Stored in the device cache before any activity is built.
        List<DHDeviceLite> lites = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        ProviderLocator.getDeviceCache().saveDeviceLites(-1, lites);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * 30 rounds of idle plus a 50 ms sleep, about 1.5 s, so answers posted back from server calls
     * get run.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first: the view itself is tested before its children, and the first TextView whose
     * text matches exactly is returned. It returns null when nothing matches, and a click on that
     * result then throws NullPointerException.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test in the condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aGroupIsCreatedWithACameraAndDeleted() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), GroupManagerActivity.class)
                .putExtra("group_id", -1).putExtra("group_name", "");
        GroupManagerActivity<?> editor = Robolectric.buildActivity(GroupManagerActivity.class, intent).setup().get();
        idle();
        editor.setGroupName("Porch");
        RecyclerView others = editor.findViewById(ViewIds.secondList);
        others.getLayoutManager().findViewByPosition(0).findViewById(StringIds.group_action).performClick();
        // Title action 2 is followed by waiting for the editor to finish, and the checks after it
        // expect the group saved.
        editor.onCommonTitleClick(2);
        // Up to 40 calls of idle, each about 1.5 s, so up to about a minute.
        for (int i = 0; i < 40 && !editor.isFinishing(); i++) {
            idle();
        }
        List<DHGroup> groups = ProviderLocator.getDeviceCacheManager().getGroups();
        // The cache manager's groups and the server's group channel list are checked separately.
        assertEquals(1, groups.size());
        assertEquals("Porch", groups.get(0).getGroupName());
        List<GroupChannelInfo> grouped = ProviderLocator.getDeviceService().getGroupChannelList(-1, 100, 10000);
        assertEquals("5E0A00000001", grouped.get(0).deviceId);

        GroupEditedActivity<?> edit = Robolectric.buildActivity(GroupEditedActivity.class).setup().get();
        idle();
        RecyclerView list = edit.findViewById(ViewIds.recyclerView);
        ((CheckBox) list.getLayoutManager().findViewByPosition(0).findViewById(StringIds.check_group_box)).setChecked(true);
        // The delete opens a confirm dialog instead of deleting at once.
        edit.findViewById(ViewIds.deleteButton).performClick();
        idle();
        // In each dialog fragment, the view showing the confirm string is clicked.
        for (Fragment f : edit.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                withText(((DialogFragment) f).getDialog().getWindow().getDecorView(), edit.getString(StringIds.confirm)).performClick();
            }
        }
        for (int i = 0; i < 40 && !edit.isFinishing(); i++) {
            idle();
        }
        // After the delete, the cache and the server must both be empty.
        assertTrue(ProviderLocator.getDeviceCacheManager().getGroups().isEmpty());
        assertTrue(ProviderLocator.getDeviceService().getGroupChannelList(-1, 100, 10000).isEmpty());
    }
}
