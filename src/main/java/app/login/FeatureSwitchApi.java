/*
 * Answers feature and UI-style switches, mostly as no-argument booleans. Two lookups take a
 * fallback: getFeatureValue returns a String for a key, and checkFeature returns a boolean for a
 * key with an int default decision. getFunctionType is the only member keyed by a device id and
 * child id, so its answer can differ per device.
 */
package app.login;

import com.mm.android.mobilecommon.base.Provider;

public interface FeatureSwitchApi extends Provider {
    String getFeatureValue(String key, String defaultValue);
    boolean isP2pEnabled();
    boolean isStreamEnabled();
    boolean isSnapEnabled();
    boolean isAudioEnabled();
    boolean isRecordEnabled();
    boolean isPtzEnabled();
    boolean isHdEnabled();
    boolean isTalkEnabled();
    boolean isFishEyeEnabled();
    boolean isSmartEnabled();
    boolean isMotionEnabled();
    boolean isCloudEnabled();
    boolean isAlarmEnabled();
    boolean isOnline();
    boolean isLiveEnabled();
    boolean checkFeature(String key, int defaultDecision);

    // Called by the modules.
    boolean isMessageTipEnabled();
    boolean isLongPasswordEnabled();
    boolean isOfflineHelpSupported();
    boolean isThirdLoginSupported();
    boolean isSnapKeyResetEnabled();
    boolean isReplayPopupEnabled();
    boolean isManualKeyMode();
    boolean isEncryptEnabled();
    boolean isEncryptRequired();
    boolean isSnapshotEnabled();
    String getFunctionType(String deviceId, String childId);
    boolean isIconStyle();
    boolean isCellularPromptEnabled();
    boolean isPrivateCloudDisabled();
    boolean isCustomTitleStyle();
    boolean isIconTitleStyle();
    boolean isCellularAlertEnabled();
    boolean isPtzDiagonalSupported();
}
