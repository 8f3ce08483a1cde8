/*
 * Answers feature-switch questions with fixed values or with booleans read from the OEM config
 * singleton. The core checks return constants: talk and HD are off, the other isXxx checks on,
 * checkFeature accepts anything and getFeatureValue always yields "stream". The module switches
 * look up a key in OemConfigManager on every call, with a default used when the config lacks that
 * key. Nothing is cached, so a config change shows on the next call.
 */
package app.bridge;

import android.content.Context;

import app.login.FeatureSwitchApi;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Fixed switch values: nothing is read from config or context, so every answer is constant
 * (the module switches below the first ones are read from the OEM config).
 */
@Route(path = "/commonModule/provider/FuncControlProvider")
public class FeatureSwitchProvider implements FeatureSwitchApi {

    /**
     * Talk and HD are the only feature switches reported off; every other isXxx feature returns
     * true (the style and key-mode switches at the end are off).
     */
    @Override
    public boolean isTalkEnabled() {
        return false;
    }

    @Override
    public boolean isHdEnabled() {
        // Fixed off for every device, whatever the config says.
        return false;
    }

    /**
     * Nothing to prepare, because the config is read again on each call.
     */
    @Override
    public void initialize(Context tempContext) {

    }

    @Override
    public boolean checkFeature(String key, int value) {
        // Accepts any key and value, so no feature is ever refused through this check.
        return true;
    }

    @Override
    public String getFeatureValue(String tempKey, String tempValue) {
        // Both arguments are ignored, and every key maps to the same value.
        return "stream";
    }

    @Override
    public boolean isFishEyeEnabled() {
        return true;
    }

    @Override
    public boolean isP2pEnabled() {
        return true;
    }

    @Override
    public boolean isLiveEnabled() {
        return true;
    }

    @Override
    public boolean isPtzEnabled() {
        return true;
    }

    @Override
    public boolean isCloudEnabled() {
        return true;
    }

    @Override
    public boolean isSmartEnabled() {
        return true;
    }

    @Override
    public boolean isMotionEnabled() {
        return true;
    }

    @Override
    public boolean isStreamEnabled() {
        return true;
    }

    @Override
    public boolean isAudioEnabled() {
        return true;
    }

    @Override
    public boolean isAlarmEnabled() {
        return true;
    }

    @Override
    public boolean isRecordEnabled() {
        return true;
    }

    @Override
    public boolean isSnapEnabled() {
        return true;
    }

    @Override
    public boolean isOnline() {
        // Reports online without checking any network state.
        return true;
    }


    @Override
    public void release() {
    }

    // Switches the modules ask for, read from the OEM config (oem_config_server.properties): the
    // default, when it lacks one, is on for features and off for the alternative styles, the
    // private-cloud switch-off and the stricter key modes.

    @Override
    public boolean isMessageTipEnabled() {
        // Key "messageTip", default true; each switch below does the same lookup with its own key
        // and default.
        return OemConfigManager.getInstance().getBoolean("messageTip", true);
    }

    @Override
    public boolean isLongPasswordEnabled() {
        return OemConfigManager.getInstance().getBoolean("longPassword", true);
    }

    @Override
    public boolean isOfflineHelpSupported() {
        return OemConfigManager.getInstance().getBoolean("offlineHelp", true);
    }

    @Override
    public boolean isThirdLoginSupported() {
        return OemConfigManager.getInstance().getBoolean("thirdLoginSupport", true);
    }

    @Override
    public boolean isSnapKeyResetEnabled() {
        return OemConfigManager.getInstance().getBoolean("snapKeyReset", true);
    }

    @Override
    public boolean isReplayPopupEnabled() {
        return OemConfigManager.getInstance().getBoolean("replayPopup", true);
    }

    @Override
    public boolean isSnapshotEnabled() {
        return OemConfigManager.getInstance().getBoolean("snapshot", true);
    }

    @Override
    public boolean isCellularPromptEnabled() {
        return OemConfigManager.getInstance().getBoolean("cellularPrompt", true);
    }

    @Override
    public boolean isCellularAlertEnabled() {
        return OemConfigManager.getInstance().getBoolean("cellularAlert", true);
    }

    @Override
    public boolean isPtzDiagonalSupported() {
        return OemConfigManager.getInstance().getBoolean("ptzDiagonal", true);
    }

    @Override
    public boolean isEncryptEnabled() {
        return OemConfigManager.getInstance().getBoolean("encrypt", true);
    }

    @Override
    public boolean isManualKeyMode() {
        return OemConfigManager.getInstance().getBoolean("manualKeyMode", false);
    }

    @Override
    public boolean isEncryptRequired() {
        return OemConfigManager.getInstance().getBoolean("encryptRequired", false);
    }

    @Override
    public boolean isIconStyle() {
        return OemConfigManager.getInstance().getBoolean("iconStyle", false);
    }

    @Override
    public boolean isPrivateCloudDisabled() {
        return OemConfigManager.getInstance().getBoolean("privateCloudDisabled", false);
    }

    @Override
    public boolean isCustomTitleStyle() {
        return OemConfigManager.getInstance().getBoolean("customTitleStyle", false);
    }

    @Override
    public boolean isIconTitleStyle() {
        return OemConfigManager.getInstance().getBoolean("iconTitleStyle", false);
    }

    @Override
    public String getFunctionType(String deviceId, String childId) {
        // Both ids go to getFeatureValue, which ignores them, so every device and child gets
        // "stream".
        return getFeatureValue(deviceId, childId);
    }
}
