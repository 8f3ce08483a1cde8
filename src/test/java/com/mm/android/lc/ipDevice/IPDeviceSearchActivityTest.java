package com.mm.android.lc.ipDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.company.NetSDK.SimulatedDevice;
import com.company.NetSDK.SimulatedDevices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Local devices: the search screen finds a camera on the phone's network (the camera SDK
 * stand-in's simulated devices) and the login screen logs into it.
 */
@RunWith(RobolectricTestRunner.class)
public class IPDeviceSearchActivityTest {
    private IPDeviceSearchActivity activity;

    @Before
    public void setUp() {
        ConnectivityManager cm = (ConnectivityManager) ApplicationProvider.getApplicationContext()
                .getSystemService("connectivity");
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SimulatedDevices.clear();
        SimulatedDevice camera = new SimulatedDevice();
        camera.serialNo = "5J0ABCD123456";
        camera.ip = "192.168.1.64";
        camera.mac = "3c:ef:8c:00:00:01";
        camera.detailType = "IPC-T1";
        camera.password = "Secret123";
        SimulatedDevices.add(camera);
        // The router, started once per process, starts pages from the application it was started
        // with; each test has an application of its own.
        try {
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, ApplicationProvider.getApplicationContext());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        activity = Robolectric.buildActivity(IPDeviceSearchActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds; the SDK and the tasks answer on other threads. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
        assertTrue("toast: " + ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private DeviceLoginFragment searchAndPick() {
        activity.findViewById(R.id.start_search).performClick();
        waitFor(() -> top() instanceof DeviceSearchFragment && top().getView() != null);
        ListView list = top().getView().findViewById(IpDeviceViewIds.device_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        userPauses();
        list.performItemClick(list, 0, 0);
        waitFor(() -> top() instanceof DeviceLoginFragment && top().getView() != null);
        return (DeviceLoginFragment) top();
    }

    /** The user takes a while before the next tap: taps closer together count as one. */
    private static void userPauses() {
        try {
            java.lang.reflect.Field last = com.mm.android.mobilecommon.utils.ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void login(DeviceLoginFragment fragment, String password) {
        ((EditText) fragment.getView().findViewById(R.id.username)).setText("admin");
        ((EditText) fragment.getView().findViewById(R.id.password)).setText(password);
        userPauses();
        fragment.getView().findViewById(R.id.device_login).performClick();
    }

    /**
     * Job 4: the camera is found by search and picked; a wrong password is refused (no login
     * handle, the password error shown), then its password logs in and opens the local play screen.
     */
    @Test
    public void foundCameraRefusesWrongPasswordAndLogsIn() {
        DeviceLoginFragment fragment = searchAndPick();
        login(fragment, "wrong");
        String refused = activity.getString(R.string.ip_device_login_password_error);
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, fragment.loginHandle);
        login(fragment, "Secret123");
        waitFor(() -> fragment.loginHandle != 0);
        started(activity, com.mm.android.lc.ipDevice.play.IPDevicePlayActivity.class);
    }

    /** The start of the expected screen that a tap on the given one led to (through the router). */
    private static android.content.Intent started(android.app.Activity from, Class<?> expected) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        android.content.Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** me, tools, local preview: the search screen opens. */
    @Test
    public void toolsOpenTheSearch() {
        com.mm.android.easy4ip.me.settings.ToolsActivity tools =
                Robolectric.buildActivity(com.mm.android.easy4ip.me.settings.ToolsActivity.class).setup().get();
        userPauses();
        tools.findViewById(com.mm.android.yale.R.id.p2p_device_search_item).performClick();
        started(tools, IPDeviceSearchActivity.class);
    }

    /** The local play screen plays the camera, and opens its recordings and its settings. */
    @Test
    public void localPlayOpensPlaybackAndSettings() {
        login(searchAndPick(), "Secret123");
        com.mm.android.lc.ipDevice.play.IPDevicePlayActivity play = Robolectric.buildActivity(
                com.mm.android.lc.ipDevice.play.IPDevicePlayActivity.class, started(activity, com.mm.android.lc.ipDevice.play.IPDevicePlayActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.FragmentManager fragments = play.getSupportFragmentManager();
        Fragment live = fragments.findFragmentById(IpDeviceViewIds.fragment_container);
        assertEquals("5J0ABCD123456", ((android.widget.TextView) live.getView().findViewById(IpDeviceViewIds.land_title_text)).getText().toString());

        live.getView().findViewById(IpDeviceViewIds.main_stream_record_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragments.findFragmentByTag("RecordPlaybackFragment").isResumed());
        fragments.popBackStackImmediate();

        SystemClock.sleep(600);
        ((com.mm.android.mobilecommon.widget.CommonTitle.OnTitleClickListener) live).onCommonTitleClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment settings = fragments.findFragmentByTag("DeviceInfoFragment");
        assertEquals("IPC-T1", ((android.widget.TextView) settings.getView().findViewById(IpDeviceViewIds.device_type_text)).getText().toString());
    }
}
