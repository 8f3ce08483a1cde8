package com.mm.android.easy4ip.me.p_geofence;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.yale.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Setting the home area and the devices' actions, against the cloud stand-in, leaving and arriving
 * home as the phone's location fixes cross the location stand-in's geofence, then turning the
 * geofence off.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {
    private CloudServer server;
    /**
     * This single application context serves for permissions, location, notifications and
     * preferences throughout the test.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void signIn() throws Exception {
        server = AppOnStandIn.start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        // the device list as the home tab loads it
        List<DHDeviceLite> lites = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        // The copy widens the element type, because a List<DHDeviceLite> is not a
        // List<BaseDeviceLite> in Java generics.
        List<DHDevice> devices = ProviderLocator.getDeviceService().queryDeviceDetails(new ArrayList<BaseDeviceLite>(lites), 20000);
        for (DHDevice device : devices) {
            ProviderLocator.getDeviceCacheManager().addDevice(device);
        }
        // Background location is granted along with fine and coarse location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() throws InterruptedException {
        // Thirty rounds each advance the looper clock by 100 ms and sleep 50 ms, so about 3 s of
        // scheduled time pass in about 1.5 s of real time.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Clicks the shown title bar item tagged 2 (save, next, settings). */
    private static boolean saveOnTitle(View view) {
        // The search is depth-first over the view tree, and the first shown child of a CommonTitle
        // tagged 2 is clicked. It returns performClick's result, or false when no view matches.
        if (view.isShown() && view.getParent() != null && view.getParent().getClass().getSimpleName().equals("CommonTitle")
                && Integer.valueOf(2).equals(view.getTag())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (saveOnTitle(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The phone's GPS reports a fix there; the service that the geofence's intent starts runs. */
    private void moveTo(double latitude, double longitude) throws InterruptedException {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The shadow location manager delivers the fix. Any resulting geofence intent is expected
        // in the application's started-service queue.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GeofenceIntentService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work synchronously on the test thread, instead of on a
        // worker.
        Robolectric.buildIntentService(GeofenceIntentService.class, started).create().handleIntent();
        idle();
    }

    @Test
    public void aHomeAreaIsSetTurnedOnArrivedAtAndTurnedOff() throws Exception {
        GeofenceActivity geofence = Robolectric.buildActivity(GeofenceActivity.class).setup().get();
        idle();
        View operator = geofence.findViewById(R.id.geofence_operator_btn);
        assertEquals(View.VISIBLE, operator.getVisibility());
        operator.performClick();
        operator.performClick();
        idle();
        Intent setPage = shadowOf(geofence).getNextStartedActivityForResult().intent;

        Activity devices = Robolectric.buildActivity(GeofenceSetActivity.class, setPage).setup().get();
        idle();
        devices.findViewById(R.id.iv_device_check_switch).performClick();
        // Each of the three presses clicks whichever tagged title item is shown at that moment,
        // stepping the set screen through its pages until it sets RESULT_OK.
        for (int step = 0; step < 3; step++) {
            saveOnTitle(devices.getWindow().getDecorView());
            idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(devices).getResultCode());

        // receiveResult hands the set screen's result back to the geofence screen, as an activity
        // result would arrive.
        shadowOf(geofence).receiveResult(setPage, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.VISIBLE, geofence.findViewById(R.id.geofence_enable_status_ll).getVisibility());
        assertEquals(View.GONE, operator.getVisibility());

        // the phone away from the home area (the map's centre), then back; push is on (the settings' switch)
        ProviderLocator.getPushConfigProvider().setMsgPushEnabled(true);
        moveTo(1.0, 1.0);
        // The state is stored under the account's email followed by GEOFENCE_STATE.
        assertEquals("leave", PreferenceHelper.getInstance(app).getString("tester@example.comGEOFENCE_STATE"));
        moveTo(0.0, 0.0);
        assertEquals("arrive", PreferenceHelper.getInstance(app).getString("tester@example.comGEOFENCE_STATE"));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Only the most recent notification is checked, and its text must be the arrive message.
        assertEquals(app.getString(R.string.geofence_arrive_push), shown.get(shown.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // On the geofence screen, the tagged title item starts the modify screen for a result.
        saveOnTitle(geofence.getWindow().getDecorView());
        Intent modifyPage = shadowOf(geofence).getNextStartedActivityForResult().intent;
        Activity settings = Robolectric.buildActivity(GeofenceModifActivity.class, modifyPage).setup().get();
        idle();
        settings.findViewById(R.id.geofence_setting_disable).performClick();
        idle();
        // Pressing disable must end the modify screen with RESULT_OK, which is then fed back so
        // that the status row hides again.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        shadowOf(geofence).receiveResult(modifyPage, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.GONE, geofence.findViewById(R.id.geofence_enable_status_ll).getVisibility());
        assertEquals(View.VISIBLE, operator.getVisibility());
    }
}
