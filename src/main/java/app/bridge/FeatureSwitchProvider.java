package app.bridge;

import android.content.Context;

import app.login.FeatureSwitchApi;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Fixed switch values: nothing is read from config or context, so every answer is constant.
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
        return false;
    }

    @Override
    public void initialize(Context tempContext) {

    }

    /**
     * Every feature check passes, whatever the key and value.
     */
    @Override
    public boolean checkFeature(String key, int value) {
        return true;
    }

    /**
     * Always returns "stream", ignoring both the key and the supplied default.
     */
    @Override
    public String getFeatureValue(String tempKey, String tempValue) {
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
        return true;
    }


    @Override
    public void release() {
    }

    // Switches the modules ask for: features are on; the alternative styles, the private-cloud
    // switch-off and the stricter key modes are off.

    @Override
    public boolean isMessageTipEnabled() {
        return true;
    }

    @Override
    public boolean isLongPasswordEnabled() {
        return true;
    }

    @Override
    public boolean isOfflineHelpSupported() {
        return true;
    }

    @Override
    public boolean isThirdLoginSupported() {
        return true;
    }

    @Override
    public boolean isSnapKeyResetEnabled() {
        return true;
    }

    @Override
    public boolean isReplayPopupEnabled() {
        return true;
    }

    @Override
    public boolean isSnapshotEnabled() {
        return true;
    }

    @Override
    public boolean isCellularPromptEnabled() {
        return true;
    }

    @Override
    public boolean isCellularAlertEnabled() {
        return true;
    }

    @Override
    public boolean isPtzDiagonalSupported() {
        return true;
    }

    @Override
    public boolean isEncryptEnabled() {
        return true;
    }

    @Override
    public boolean isManualKeyMode() {
        return false;
    }

    @Override
    public boolean isEncryptRequired() {
        return false;
    }

    @Override
    public boolean isIconStyle() {
        return false;
    }

    /** No private cloud serves the app: the record pages skip its query and go on to the device's records. */
    @Override
    public boolean isPrivateCloudDisabled() {
        return true;
    }

    @Override
    public boolean isCustomTitleStyle() {
        return false;
    }

    @Override
    public boolean isIconTitleStyle() {
        return false;
    }

    @Override
    public String getFunctionType(String deviceId, String childId) {
        return getFeatureValue(deviceId, childId);
    }
}
