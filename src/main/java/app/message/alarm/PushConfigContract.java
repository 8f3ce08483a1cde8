/*
 * Declares, as a Provider, the push-notification settings other modules read and change: enable
 * flags, do-not-disturb and period settings, switch lists, token registration, and a cached config
 * that can be saved, reset, cleared or refreshed.
 */
package app.message.alarm;

import android.os.Handler;

import com.telberen.client.api.user.switches.SetEnable;
import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;

import java.util.List;

public interface PushConfigContract extends Provider {
    void loadPushConfig(Handler handler);

    void setPushEnabled(boolean enabled);

    boolean isPushEnabled();

    void queryPushSwitch(int status, String alarmId, Handler handler);

    void queryPushToken(String deviceId, Handler handler);

    /**
     * applySwitches and setSwitchEnable take the same SetEnable.RequestData.SwitchesElement list
     * and Handler.
     */
    void applySwitches(List<SetEnable.RequestData.SwitchesElement> switches, Handler handler);

    void savePushConfig(UniPushConfigInfo info);

    void resetPushConfig();

    void refreshPushConfig(Handler handler);

    // Called by the modules.
    void requestPushEnable(Handler handler);
    void registerPush(Handler handler);
    void getSwitchEnable(String type, Handler handler);
    void clearCache();
    void registerPushToken(Handler handler);
    boolean isPushPeriodEnabled();
    void setMsgPushEnabled(boolean enabled);
    void setMsgPushConfig(int status, String period, Handler handler);
    void getMsgPushConfig(Handler handler);
    void subscribePush(Handler handler);
    void setSwitchEnable(List<SetEnable.RequestData.SwitchesElement> switches, Handler handler);
    boolean getDisturbState();
    void setDisturbState(boolean doNotDisturb);
    /**
     * Overloads refreshPushConfig(Handler); this form takes no Handler and returns void, so it
     * gives the caller no result.
     */
    void refreshPushConfig();
}
