/*
 * Declares writes of linkage state, values, schedules, targets, parameters and outputs, plus
 * several device fetches and updates. Every method returns void and takes a trailing Handler, so
 * no outcome comes back as a return value.
 */
package app.device.linkage;

import android.os.Handler;

import com.mm.android.mobilecommon.base.Provider;

public interface LinkageWriter extends Provider {
    // 写入联动状态
    void writeState(String deviceId, String state, Handler handler);

    // 写入联动值
    void writeValue(String msg, Handler handler);

    // 写入联动时间表
    void writeSchedule(String msg, String weekRepeat, String date, String time, Handler handler);

    // 写入联动设备信息
    void writeTarget(String msg, String msg1, Handler handler);

    // 写入联动参数
    void writeParam(String linkageId, String msg, Handler handler);

    // 写入联动输出
    void writeOutput(String deviceId, String msg, Handler handler);

    // Called by the modules.
    void setCoverMode(String deviceId, String channelId, String coverPath, String coverMode, Handler handler);
    /**
     * fetchSetting and fetchStatus add a localTime string to the device id that fetchDetail takes
     * alone.
     */
    void fetchDetail(String deviceId, Handler handler);
    void fetchSetting(String deviceId, String localTime, Handler handler);
    void fetchStatus(String deviceId, String localTime, Handler handler);
    void submitChannelName(String deviceId, String password, Handler handler);
    void getShareInfo(String deviceId, String channelId, Handler handler);
}
