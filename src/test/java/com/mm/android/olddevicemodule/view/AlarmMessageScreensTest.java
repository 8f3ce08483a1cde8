/*
 * Starts the cloud server with devices and registers simulated devices with a serial, password and
 * alarm-input count. Each test opens a device's SettingActivity and follows its alarm-message row
 * to the screen that row starts. Taps on the detail screen are checked against what the app
 * subscribed on the simulated device, read back by subscribed(). Each tap is followed by idle(),
 * so background work and the UI updates it posts finish. The SimulatedDevices registry is static,
 * so it is cleared both before and after every test.
 */
package com.mm.android.olddevicemodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.device.legacy.module.IdRes;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.company.NetSDK.NET_MOBILE_PUSH_NOTIFY;
import com.company.NetSDK.SimulatedDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.yale.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The old module's alarm message screens, opened from an old-access device's settings screen:
 * a camera's alarm settings, and a recorder's channel list leading to one channel's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmMessageScreensTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.startWithDevices();
        // The registry outlives a test, so clearing here keeps devices from an earlier test class
        // out of this one.
        SimulatedDevices.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        SimulatedDevices.clear();
    }

    /**
     * Thirty rounds that advance the main looper by 50 ms and also sleep 50 ms of real time, about
     * 1.5 s in all, so worker threads can post results and the looper can run them.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static SimulatedDevice onNetwork(String sn, String password, int alarmInputs) {
        SimulatedDevice device = new SimulatedDevice();
        device.serialNo = sn;
        device.password = password;
        // The alarm-input count goes under ioStates key 1; with 2, the camera's detail screen
        // lists two input rows.
        device.ioStates.put(1, alarmInputs);
        SimulatedDevices.add(device);
        return device;
    }

    /** The screen the settings screen's alarm message entry opens for that device. */
    private static Intent openAlarmMessage(String sn) throws InterruptedException {
        // The setting type is passed as the enum's ordinal.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingActivity.class)
                .putExtra("device_id", sn).putExtra("channel_id", "0")
                .putExtra("DEVICE_SETTING_TYPE_PARAM", Constants.DeviceSettingType.DEV_SETTING.ordinal())
                .putExtra("request_code", 0);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // a tap within 500 ms of the last one (another test's, in this JVM) is dropped as a double tap
        Thread.sleep(600);
        setting.findViewById(app.device.module.common.IdRes.camera_setting_motion_alarm).performClick();
        // Returns the intent of the screen the tap started, not the screen itself; callers check
        // its class and build it.
        return shadowOf(setting).getNextStartedActivity();
    }

    private static ActivityController<AlarmMessageDetailActivity> detail(Intent intent) throws InterruptedException {
        assertEquals(AlarmMessageDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is returned, not the activity, so a caller can pause, stop and destroy
        // the screen before opening it again.
        ActivityController<AlarmMessageDetailActivity> screen = Robolectric.buildActivity(AlarmMessageDetailActivity.class, intent).setup();
        idle();
        return screen;
    }

    /** The channels the device pushes alarms of that event code for, as the app subscribed them. */
    private static List<Integer> subscribed(SimulatedDevice device, int code) {
        List<Integer> channels = new ArrayList<>();
        // Collects, over every subscription record of the device, the channel indexes of entries
        // whose nCode equals code, reading only the first nSubScribeMax entries and the first
        // nChnNum indexes of each.
        for (NET_MOBILE_PUSH_NOTIFY push : device.pushSubscriptions.values()) {
            for (int i = 0; i < push.nSubScribeMax; i++) {
                // The code check sits in the loop condition, so an entry with another code adds
                // nothing; duplicates are skipped and first-seen order is kept, so channel 1 then
                // 0 gives [1, 0].
                for (int m = 0; push.pstuSubscribes[i].nCode == code && m < push.pstuSubscribes[i].nChnNum; m++) {
                    if (!channels.contains(push.pstuSubscribes[i].nIndexs[m])) {
                        channels.add(push.pstuSubscribes[i].nIndexs[m]);
                    }
                }
            }
        }
        return channels;
    }

    @Test
    public void theCamerasMotionAndAlarmInputPushesAreSubscribedAndReadBack() throws Exception {
        SimulatedDevice camera = onNetwork("5E0A00000014", "changed1", 2);
        Intent intent = openAlarmMessage("5E0A00000014");

        // the camera's password no longer matches the account's: it refuses the login, nothing changes
        ActivityController<AlarmMessageDetailActivity> closed = detail(intent);
        AlarmMessageDetailActivity refused = closed.get();
        // The screen still opens with the wrong password; the refusal shows only when the motion
        // switch is tapped.
        refused.findViewById(IdRes.alarm_detail_video_motion).performClick();
        idle();
        assertEquals(refused.getString(R.string.B1), ShadowToast.getTextOfLatestToast());
        assertFalse(refused.findViewById(IdRes.alarm_detail_video_motion).isSelected());
        // No channel is subscribed for code 284, the code the motion switch subscribes later in
        // this test.
        assertTrue(subscribed(camera, 284).isEmpty());
        closed.pause().stop().destroy();

        // With the password matching again, the same intent is reused to open the screen anew.
        camera.password = "old12345";
        ActivityController<AlarmMessageDetailActivity> open = detail(intent);
        AlarmMessageDetailActivity screen = open.get();
        ListView inputs = screen.findViewById(IdRes.alarm_detail_channel_list);
        assertEquals(2, inputs.getAdapter().getCount());
        screen.findViewById(IdRes.alarm_detail_video_motion).performClick();
        idle();
        assertTrue(screen.findViewById(IdRes.alarm_detail_video_motion).isSelected());
        inputs.getAdapter().getView(1, null, inputs).performClick();
        idle();
        // The motion switch subscribed channel 0 under code 284, and the input row at position 1
        // subscribed channel 1 under 285.
        assertEquals(List.of(0), subscribed(camera, 284));
        assertEquals(List.of(1), subscribed(camera, 285));

        // The screen is torn down and a new one built, so the state checked below comes from the
        // device, not from the old screen.
        open.pause().stop().destroy();
        AlarmMessageDetailActivity again = detail(intent).get();
        assertTrue(again.findViewById(IdRes.alarm_detail_video_motion).isSelected());
        ListView inputsAgain = again.findViewById(IdRes.alarm_detail_channel_list);
        assertFalse(((CheckedTextView) inputsAgain.getAdapter().getView(0, null, inputsAgain)).isChecked());
        assertTrue(((CheckedTextView) inputsAgain.getAdapter().getView(1, null, inputsAgain)).isChecked());
    }

    @Test
    public void theRecordersChannelsOpenEachChannelsAlarmSettings() throws Exception {
        SimulatedDevice recorder = onNetwork("5E0A00000023", "rec12345", 3);
        Intent intent = openAlarmMessage("5E0A00000023");
        // A recorder's entry leads to a channel list rather than straight to the detail screen.
        assertEquals(AlarmMessageChannelsActivity.class.getName(), intent.getComponent().getClassName());
        AlarmMessageChannelsActivity channels = Robolectric.buildActivity(AlarmMessageChannelsActivity.class, intent).setup().get();
        idle();
        ListView list = channels.findViewById(IdRes.alarm_channels_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        assertEquals(List.of("Yard", "Gate", "Shed"), names);

        // the shed's channel is offline: it is refused
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals(channels.getString(R.string.channel_offline), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(channels).getNextStartedActivity());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Each channel opens its own detail screen, titled with the channel's name.
        AlarmMessageDetailActivity gate = detail(shadowOf(channels).getNextStartedActivity()).get();
        assertEquals("Gate", ((TextView) gate.findViewById(R.id.title_center)).getText().toString());
        gate.findViewById(IdRes.alarm_detail_video_motion).performClick();
        idle();
        assertTrue(gate.findViewById(IdRes.alarm_detail_video_motion).isSelected());
        // The gate is position 1 in the list, and its subscription is channel 1.
        assertEquals(List.of(1), subscribed(recorder, 284));

        // the yard's subscription joins the gate's
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlarmMessageDetailActivity yard = detail(shadowOf(channels).getNextStartedActivity()).get();
        yard.findViewById(IdRes.alarm_detail_video_motion).performClick();
        idle();
        assertEquals(List.of(1, 0), subscribed(recorder, 284));
    }
}
