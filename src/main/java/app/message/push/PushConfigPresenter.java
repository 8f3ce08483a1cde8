/*
 * Push settings provider. Server calls run in a BackgroundTask using the user id and token from
 * getCredentials, and each sends its result as obj of a message with what 1 to the given handler,
 * if any. The push config is stored locally under "push_config_data", and do-not-disturb is a
 * separate boolean preference. Many interface methods just forward to these calls under other
 * names.
 */
package app.message.push;

import android.os.Handler;
import android.os.Message;

import app.provider.ProviderLocator;
import app.message.alarm.PushConfigContract;
import app.resource.task.BackgroundTask;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telberen.client.api.user.switches.GetEnable;
import com.telberen.client.api.user.switches.SetEnable;
import com.mm.android.messagemodule.provider.ApTypeResolver;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送相关功能
 */
@Route(path = "/MessageModule/provider/PushConfigProvider")
public class PushConfigPresenter extends BaseProvider implements PushConfigContract {

    /**
     * Sent with configureDevice and updateDeviceInfo on every registration.
     */
    String userFilter = "";
    String dateFormat = "yyyy-MM-dd HH:mm:ss";

    /**
     * Credentials are read on the calling thread, with index 0 as the user id and index 1 as the
     * token. The fetched config is posted only when a handler was given.
     */
    @Override
    public void loadPushConfig(Handler viewHandler) {
        String[] userInfo = ProviderLocator.getAppProvider().getCredentials();
        final String userId = userInfo[0];
        final String token = userInfo[1];
        new BackgroundTask(viewHandler) {
            @Override
            public void run() throws BusinessException {
                UniPushConfigInfo config = ProviderLocator.getSaasProvider().getPushConfig(userId, token, ApTypeResolver.DEFAULT_SOURCE);
                if (viewHandler != null) {
                    viewHandler.obtainMessage(1, config).sendToTarget();
                }
            }
        };
    }

    /**
     * Registers this client: pushId becomes a one-element token list, sent with the app id, the
     * time-zone offset and devType. The boolean result goes to the handler.
     */
    public void configurePush(final int devType, final String pushId, Handler viewHandler) {
        String[] userInfo = ProviderLocator.getAppProvider().getCredentials();
        final String userId = userInfo[0];
        final String token = userInfo[1];
        final String mobExtend = ProviderLocator.getAppProvider().getAppId();
        final int timeZone = DateUtils.getTimeZoneOffset();
        final List<String> pushToken = new ArrayList<String>();
        pushToken.add(pushId);
        new BackgroundTask(viewHandler) {
            @Override
            public void run() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().configureDevice(userId, token, mobExtend, dateFormat, userFilter, devType
                        , timeZone, pushToken, ApTypeResolver.DEFAULT_SOURCE);

                if (viewHandler != null) {
                    viewHandler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /**
     * Reads only the local copy: status 1 means enabled, and no stored config means disabled.
     */
    @Override
    public boolean isPushEnabled() {
        UniPushConfigInfo localConfig = loadLocalConfig();
        if (localConfig != null) {
            int status = localConfig.getStatus();
            return status == 1;
        }
        return false;
    }

    /**
     * Changes only the status of the stored config, or of a new empty one when none is stored, and
     * writes it back locally without any server call.
     */
    @Override
    public void setPushEnabled(boolean enabled) {
        UniPushConfigInfo config = loadLocalConfig();
        if (config == null) {
            config = new UniPushConfigInfo();
        }
        config.setStatus(enabled ? 1 : 0);
        savePushConfig(config);
    }

    @Override
    public void savePushConfig(UniPushConfigInfo config) {
        PreferenceHelper.from(ProviderLocator.getAppProvider().getContext()).putObject("push_config_data", config);
    }

    /**
     * Null when nothing has been stored yet.
     */
    public UniPushConfigInfo loadLocalConfig() {
        return (UniPushConfigInfo) PreferenceHelper.from(ProviderLocator.getAppProvider().getContext())
                .getObject("push_config_data", null);
    }

    /**
     * handleError is empty, so a failing refresh is not acted on here.
     */
    @Override
    public void resetPushConfig() {
        refreshPushConfig(new ErrorHandler() {
            @Override
            public void handleError(Message msg) {

            }
        });
    }

    /**
     * The string is passed straight to getSwitches, and getSwitchEnable passes a switch type here;
     * the list of switches goes to the handler.
     */
    @Override
    public void queryPushToken(final String token, Handler viewHandler) {
        new BackgroundTask(viewHandler) {
            @Override
            public void run() throws BusinessException {
                List<GetEnable.ResponseData.SwitchesElement> result = ProviderLocator.getSaasProvider().getSwitches(token, ApTypeResolver.DEFAULT_SOURCE);
                if (viewHandler != null) {
                    viewHandler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /**
     * Sends the switch list and posts the boolean result.
     */
    @Override
    public void applySwitches(final List<SetEnable.RequestData.SwitchesElement> switches, Handler viewHandler) {
        new BackgroundTask(viewHandler) {
            @Override
            public void run() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().setSwitches(switches, ApTypeResolver.DEFAULT_SOURCE);
                if (viewHandler != null) {
                    viewHandler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /**
     * Same registration as configurePush but without a device type or push tokens.
     */
    @Override
    public void refreshPushConfig(Handler handler) {
        String[] userInfo = ProviderLocator.getAppProvider().getCredentials();
        final String userId = userInfo[0];
        final String token = userInfo[1];
        final String mobExtend = ProviderLocator.getAppProvider().getAppId();
        final int timeZone = DateUtils.getTimeZoneOffset();
        new BackgroundTask(handler) {
            @Override
            public void run() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().updateDeviceInfo(userId, token, mobExtend
                        , dateFormat, userFilter, timeZone, ApTypeResolver.DEFAULT_SOURCE);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void release() {
    }

    // The push settings calls of the modules, under their names.

    @Override
    public void queryPushSwitch(int status, String period, Handler handler) {
        // Forwards status as devType and period as pushId.
        configurePush(status, period, handler);
    }

    /**
     * Sends the push status and the push period ("HH:mm-HH:mm"), see configurePush.
     */
    @Override
    public void setMsgPushConfig(int status, String period, Handler handler) {
        // Same forwarding as queryPushSwitch.
        configurePush(status, period, handler);
    }

    @Override
    public void getMsgPushConfig(Handler handler) {
        // Fetches the server config; the result arrives at the handler.
        loadPushConfig(handler);
    }

    @Override
    public void requestPushEnable(Handler handler) {
        loadPushConfig(handler);
    }

    /** Registers this client's push set-up with the server (see refreshPushConfig). */
    @Override
    public void registerPush(Handler handler) {
        refreshPushConfig(handler);
    }

    @Override
    public void registerPushToken(Handler handler) {
        // Same server refresh as registerPush.
        refreshPushConfig(handler);
    }

    @Override
    public void subscribePush(Handler handler) {
        // Also forwards to refreshPushConfig.
        refreshPushConfig(handler);
    }

    @Override
    public void refreshPushConfig() {
        // Calls the overload that takes a handler through resetPushConfig, so this is not a loop.
        resetPushConfig();
    }

    /** The switches of one kind, such as "HomePageAlarm" (see queryPushToken). */
    @Override
    public void getSwitchEnable(String type, Handler handler) {
        queryPushToken(type, handler);
    }

    @Override
    public void setSwitchEnable(List<SetEnable.RequestData.SwitchesElement> switches, Handler handler) {
        // Forwards to applySwitches.
        applySwitches(switches, handler);
    }

    @Override
    public boolean isPushPeriodEnabled() {
        // Reads the same stored status as isPushEnabled.
        return isPushEnabled();
    }

    @Override
    public void setMsgPushEnabled(boolean enabled) {
        // Changes only the local stored status.
        setPushEnabled(enabled);
    }

    /** Forgets the stored push config (see savePushConfig). */
    @Override
    public void clearCache() {
        PreferenceHelper.from(ProviderLocator.getAppProvider().getContext()).remove("push_config_data");
    }

    /**
     * Preference key for do-not-disturb, separate from the stored config.
     */
    private static final String DO_NOT_DISTURB = "push_do_not_disturb";

    @Override
    public boolean getDisturbState() {
        // False when the flag was never set.
        return PreferenceHelper.from(ProviderLocator.getAppProvider().getContext()).getBoolean(DO_NOT_DISTURB, false);
    }

    @Override
    public void setDisturbState(boolean doNotDisturb) {
        // Stored locally only; nothing is sent to the server.
        PreferenceHelper.from(ProviderLocator.getAppProvider().getContext()).putBoolean(DO_NOT_DISTURB, doNotDisturb);
    }
}
