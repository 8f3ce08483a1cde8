package app.message.alarm;

import android.os.Handler;

import com.telberen.client.api.user.switches.SetEnable;
import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;

import java.util.List;

/**
 * Push settings. Reads with a Handler report asynchronously, while isPushEnabled answers directly.
 */
public interface PushConfigContract extends Provider {
    void loadPushConfig(Handler handler);

    void setPushEnabled(boolean enabled);

    boolean isPushEnabled();

    void queryPushSwitch(int status, String alarmId, Handler handler);

    void queryPushToken(String deviceId, Handler handler);

    /**
     * The element type is nested in the client API's SetEnable request. Changing that class
     * changes this signature.
     */
    void applySwitches(List<SetEnable.RequestData.SwitchesElement> switches, Handler handler);

    void savePushConfig(UniPushConfigInfo info);

    void resetPushConfig();

    void refreshPushConfig(Handler handler);

    // Called by the modules.
    void requestPushEnable(Handler p0);
    void registerPush(Handler p0);
    void getSwitchEnable(String p0, Handler p1);
    void clearCache();
    void registerPushToken(Handler p0);
    boolean isPushPeriodEnabled();
    void setMsgPushEnabled(boolean p0);
    void setMsgPushConfig(int p0, String p1, Handler p2);
    void getMsgPushConfig(Handler p0);
    void subscribePush(Handler p0);
    void setSwitchEnable(List<SetEnable.RequestData.SwitchesElement> p0, Handler p1);
    boolean getDisturbState();
    void setDisturbState(boolean p0);
    void refreshPushConfig();
}
