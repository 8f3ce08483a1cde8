/*
 * Declares three handler-reporting talk queries (a name, a device list, and a check of a list of
 * devices) plus cancelAll for pending work.
 */
package com.mm.android.devicemodule.model.talk;

import android.os.Handler;

import java.util.List;

public interface TalkQueryModel {

    void queryDeviceName(String deviceId, String channelId, Handler handler);

    void queryDeviceList(String deviceId, String channelId, Handler handler);

    void checkDevices(String deviceId, String channelId, List<String> deviceList, Handler handler);

    void cancelAll();
}
