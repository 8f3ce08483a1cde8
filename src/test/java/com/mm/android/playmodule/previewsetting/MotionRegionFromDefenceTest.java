/*
 * Follows the path from the defence settings screen to the motion region editor and checks the
 * region saved on the server. After signing in, it fills the device cache, fakes Wi-Fi, opens
 * DefenceSettingActivity for channel "0" and taps its region entry. The intent that tap records is
 * built into PreviewSettingActivity by hand, since Robolectric records started activities without
 * launching them. The clear and save in MotionAreaFragment are then checked by reading the region
 * back through the SaaS provider.
 */
package com.mm.android.playmodule.previewsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.devicemanager.p_defencesettings.DefenceSettingActivity;
import com.lorreno.videoview.PlayState;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.playmodule.previewsetting.motion.MotionAreaFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The defence settings' region entry opens the preview settings on the camera's motion region
 * (its 18 x 22 grid, all marked); cleared and saved, the camera keeps the empty region.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MotionRegionFromDefenceTest {
    private static final String SN = "5E0A00000001";
    private CloudServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the given number of main-looper rounds with 20 ms sleeps, so larger counts give
     * background replies more time.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Resolves a view id by resource name in the activity's package, so views are found without
     * referring to an R class; getIdentifier returns 0 for an unknown name.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Test
    public void theRegionEntryOpensTheCamerasMotionRegion() throws Exception {
        server = AppOnStandIn.startSignedIn();
        // The device cache is filled from the server so the settings screens can find the camera
        // by its serial.
        List<DHDeviceLite> lites = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        List<DHDevice> devices = ProviderLocator.getDeviceService().queryDeviceDetails(new ArrayList<BaseDeviceLite>(lites), 20000);
        for (DHDevice device : devices) {
            ProviderLocator.getDeviceCacheManager().addDevice(device);
        }
        ConnectivityManager network = (ConnectivityManager) ApplicationProvider.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DefenceSettingActivity.class)
                .putExtra("device_id", SN).putExtra("channel_id", "0");
        Activity defence = Robolectric.buildActivity(DefenceSettingActivity.class, intent).setup().get();
        idle(60);
        defence.findViewById(id(defence, "remote_item")).performClick();
        idle(5);
        Intent next = shadowOf(defence.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        PreviewSettingActivity preview = Robolectric.buildActivity(PreviewSettingActivity.class, next).setup().get();
        idle(80);
        MotionAreaFragment shown = null;
        // Keeps the last MotionAreaFragment among the activity's fragments; if none is found the
        // assert below fails.
        for (Fragment fragment : preview.getSupportFragmentManager().getFragments()) {
            shown = fragment instanceof MotionAreaFragment ? (MotionAreaFragment) fragment : shown;
        }
        assertNotNull(shown);
        View root = shown.getView();
        // the editor's live picture plays, and its buttons show over it
        assertEquals(PlayState.PLAYING, shown.getVideoView().getPlayState(0));
        assertTrue(root.findViewById(id(preview, "motion_area_save")).isShown());
        root.findViewById(id(preview, "motion_area_clear")).performClick();
        root.findViewById(id(preview, "motion_area_save")).performClick();
        idle(60);
        // One int per grid row: 18 rows, each 0 after the clear, so no cell stays marked.
        int[] saved = ProviderLocator.getSaasProvider().getMotionRegion(SN, "0", 10000).getRegion();
        assertEquals(18, saved.length);
        for (int row : saved) {
            assertEquals(0, row);
        }
    }
}
