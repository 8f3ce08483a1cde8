/*
 * Declares device search, config exchange, and call or door commands. Each method returns void and
 * takes a trailing Handler, so results never arrive as return values.
 */
package app.device.manage;

import android.os.Handler;

import com.mm.android.mobilecommon.base.Provider;

public interface DeviceConfigurator extends Provider {
    void startSearch(String deviceId, Handler handler);

    // 停止搜索
    void stopSearch(String deviceId, Handler handler);

    void sendConfig(String deviceId, String config, Handler handler);

    void queryConfig(String deviceId, int channelType, Handler handler);

    // Called by the modules.
    void muteDevice(String deviceId, String deviceModel, String imei, Handler resultHandler);
    void sendCallAction(String deviceId, String action, Handler handler);
    void openDoor(String deviceId, Handler handler);
}
