package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.LoginOutEvent;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.mm.android.mobilecommon.eventbus.event.TalkEvents;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

/**
 * Spreads app-wide news on the event bus: a session-ending error (LoginOutEvent, which takes the
 * user back to sign-in), a network change (TalkEvents), a camera closed or opened, and deleted
 * cloud records.
 */
public class ErrorReporter {

    /** A session-ending error code. */
    public static void report(int code) {
        EventBus.getDefault().post(new LoginOutEvent(code, String.valueOf(code)));
    }

    /** A session-ending error given as text; the code is read from it. */
    public static void report(String error) {
        EventBus.getDefault().post(new LoginOutEvent(-1, error));
    }

    /**
     * The network went up or down. lastType is the type before the change, type the new one
     * ("WIFI", "MOBILE", or "null" when there is none).
     */
    public static void reportNetworkState(boolean connected, String lastType, String type) {
        EventBus.getDefault().post(new TalkEvents(connected, type, lastType));
    }

    /** A device channel's camera was closed (true) or opened (false). */
    public static void notifyCameraStatus(String deviceId, int channelId, boolean closed, Context context) {
        RefreshEvent event = new RefreshEvent(RefreshEvent.CAMERA_STATUS_CHANGED);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("channel_id", String.valueOf(channelId));
        bundle.putBoolean("camera_closed", closed);
        event.setBundle(bundle);
        EventBus.getDefault().post(event);
    }

    /** The same news, sent by the user (identified by account) who switched the camera. */
    public static void reportCameraStatus(String deviceId, int channelId, boolean closed, String account) {
        notifyCameraStatus(deviceId, channelId, closed, null);
    }

    public static void reportCameraSwitch(String deviceId, int channelId, boolean closed, String account) {
        notifyCameraStatus(deviceId, channelId, closed, null);
    }

    /** Cloud records of the calendar's day were deleted. */
    public static void postRecordDeleted(Calendar calendar) {
        RecordCacheUtils.notifyCloudRecordRemoved(calendar);
    }

    public static void reportCalendar(Calendar calendar) {
        RecordCacheUtils.notifyCloudRecordRemoved(calendar);
    }
}
