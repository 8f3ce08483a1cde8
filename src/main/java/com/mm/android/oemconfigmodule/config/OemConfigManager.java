/*
 * Wraps one Properties object as the app's OEM configuration and answers every setting from it by
 * key. init stores one shared instance that both getInstance and getConfig return, so a later init
 * changes what every caller sees. String settings come back exactly as stored, numbers go through
 * getInt, and switches go through Boolean.parseBoolean, so a missing key falls to the default
 * written at each getter.
 */
package com.mm.android.oemconfigmodule.config;

import android.content.Context;

import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

import java.util.Properties;

/**
 * The app's OEM configuration: feature switches, server addresses and keys, read from the
 * settings file that {@link OEMMoudle#loadConfig(int, Context)} loads. A setting that is not in
 * the file reads as empty, 0 or false; server addresses default to this machine.
 */
public class OemConfigManager {
    /**
     * Null until one of the init methods runs; both static accessors return it as is.
     */
    private static OemConfigManager instance;

    /**
     * Kept exactly as passed to init; no conversion to the application context is made here.
     */
    private final Context context;
    private final Properties config;

    private OemConfigManager(Context context, Properties config) {
        this.context = context;
        this.config = config;
    }

    /**
     * Replaces any earlier instance; a caller that kept the old one keeps reading the old
     * Properties.
     */
    public static void init(Context context, Properties config) {
        instance = new OemConfigManager(context, config);
    }

    /**
     * Loads the settings from a raw resource id through OEMMoudle, then stores them through the
     * Properties overload.
     */
    public static void init(Context context, int rawRes) {
        init(context, OEMMoudle.loadConfig(rawRes, context));
    }

    public static OemConfigManager getInstance() {
        return instance;
    }

    /**
     * The same instance as getInstance; either name may be used.
     */
    public static OemConfigManager getConfig() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /** A mode or number setting (the modes AppServiceImpl answers: appMode, loginMode, uiMode, ...). */
    public int getInt(String name, int defaultValue) {
        // Null when the key is absent, which selects the default without parsing.
        String value = config.getProperty(name);
        try {
            // Trims before parsing, so " 8080 " gives 8080; text such as "abc", an empty value or
            // a number past the int range like "3000000000" throws NumberFormatException and falls
            // back to defaultValue.
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** An on/off setting ("true"/"false"), the default when the file does not have it. */
    public boolean getBoolean(String name, boolean defaultValue) {
        // The stored text counts as true only if it equals "true" ignoring case; "1" or "yes" read
        // as false even when defaultValue is true.
        return Boolean.parseBoolean(config.getProperty(name, String.valueOf(defaultValue)));
    }

    public String getPushServerHost() {
        return config.getProperty("pushServerHost", "127.0.0.1");
    }

    public String getPushUserEx() {
        return config.getProperty("pushUserEx", "");
    }

    public String getLogReportIp() {
        return config.getProperty("logReportIp", "127.0.0.1");
    }

    public String getTraceLogReportIp() {
        return config.getProperty("traceLogReportIp", "127.0.0.1");
    }

    /**
     * Key and identifier getters give an empty string when absent; getKey is read by both
     * OemKeyConfig.getConfigKey and OemKeyManager.getStreamKey, so this key affects both.
     */
    public String getKey() {
        return config.getProperty("key", "");
    }

    public String getEncryptKey() {
        return config.getProperty("encryptKey", "");
    }

    public String getCryptoKey() {
        // Also read through OemDataManager.getCryptoKey.
        return config.getProperty("cryptoKey", "");
    }

    public String getCipherKey() {
        return config.getProperty("cipherKey", "");
    }

    public String getCipherIv() {
        return config.getProperty("cipherIv", "");
    }

    public String getKeySeed() {
        return config.getProperty("keySeed", "");
    }

    public String getSecretKey() {
        return config.getProperty("secretKey", "");
    }

    /** The key the cloud derives per-device keys from (see CryptoUtils.buildSecretKey). */
    public String getServerKey() {
        return config.getProperty("serverKey", "");
    }

    public String getSaltKey() {
        return config.getProperty("saltKey", "");
    }

    public String getOemKey() {
        return config.getProperty("oemKey", "");
    }

    public String getAppKey() {
        return config.getProperty("appKey", "");
    }

    public String getPasswordPrefix() {
        return config.getProperty("passwordPrefix", "");
    }

    public String getQrCodeTag() {
        return config.getProperty("qrCodeTag", "");
    }

    public String getDefaultH5Url() {
        return config.getProperty("defaultH5Url", "");
    }

    public String getProjectId() {
        return config.getProperty("projectId", "");
    }

    public String getAppId() {
        return config.getProperty("appId", "");
    }

    public String getPrivacyPolicyUrl() {
        return config.getProperty("privacyPolicyUrl", "");
    }

    public String getP2pIp() {
        return config.getProperty("p2pIp", "127.0.0.1");
    }

    public String getP2pAK() {
        return config.getProperty("p2pAK", "");
    }

    public String getP2pSK() {
        return config.getProperty("p2pSK", "");
    }

    public String getAlarmIp() {
        return config.getProperty("alarmIp", "127.0.0.1");
    }

    public String getPushValue() {
        return config.getProperty("pushValue", "");
    }

    public String getDeviceId() {
        return config.getProperty("deviceId", "");
    }

    public String getServerAddress() {
        return config.getProperty("serverAddress", "127.0.0.1");
    }

    public String getPhoneNumber() {
        return config.getProperty("phoneNumber", "");
    }

    public String getDeviceSerial() {
        return config.getProperty("deviceSerial", "");
    }

    public String getTopicPrefix() {
        return config.getProperty("topicPrefix", "");
    }

    public String getCountry() {
        return config.getProperty("country", "");
    }

    public String getClientType() {
        return config.getProperty("clientType", "");
    }

    public String getOemChannel() {
        return config.getProperty("oemChannel", "");
    }

    public String getCaFileName() {
        return config.getProperty("caFileName", "");
    }

    public String getFirebaseApiKey() {
        return config.getProperty("firebaseApiKey", "");
    }

    public String getFirebaseAppId() {
        return config.getProperty("firebaseAppId", "");
    }

    public int getIosPushPort() {
        // The two push ports are the only port getters with a nonzero default, 15901 here and
        // 15900 for Android; the other ports read 0 when absent or unparsable.
        return getInt("iosPushPort", 15901);
    }

    public int getAndroidPushPort() {
        return getInt("androidPushPort", 15900);
    }

    public int getLogReportPort() {
        return getInt("logReportPort", 0);
    }

    public int getTraceLogReportPort() {
        return getInt("traceLogReportPort", 0);
    }

    public int getP2pPort() {
        return getInt("p2pPort", 0);
    }

    public int getIosAlarmPort() {
        return getInt("iosAlarmPort", 0);
    }

    public int getAndroidAlarmPort() {
        return getInt("androidAlarmPort", 0);
    }

    public int getLoginPort() {
        return getInt("loginPort", 0);
    }

    public int getThirdLoginPort() {
        return getInt("thirdLoginPort", 0);
    }

    public int getServerType() {
        return getInt("serverType", 0);
    }

    public boolean supportVideoMessage() {
        // Boolean.parseBoolean returns false for null, so each switch below without an explicit
        // default reads false when its key is absent, the same as getBoolean with false.
        return Boolean.parseBoolean(config.getProperty("videoMessage"));
    }

    public boolean isStorageSupported() {
        return Boolean.parseBoolean(config.getProperty("storage"));
    }

    public boolean isAbilityCheckEnabled() {
        return Boolean.parseBoolean(config.getProperty("abilityCheck"));
    }

    public boolean isExperienceProjectSupported() {
        return Boolean.parseBoolean(config.getProperty("experienceProject"));
    }

    public boolean isFeatureEnabled() {
        return Boolean.parseBoolean(config.getProperty("feature"));
    }

    public boolean isCustomMode() {
        return Boolean.parseBoolean(config.getProperty("customMode"));
    }

    public boolean isHintEnabled() {
        return Boolean.parseBoolean(config.getProperty("hint"));
    }

    public boolean isDomesticVersion() {
        return Boolean.parseBoolean(config.getProperty("domesticVersion"));
    }

    public boolean isThirdLoginEnabled() {
        // Reads thirdLoginEntry, a key separate from the thirdLogin key that isThirdLogin reads;
        // the two can differ.
        return Boolean.parseBoolean(config.getProperty("thirdLoginEntry"));
    }

    public boolean isThirdLogin() {
        return Boolean.parseBoolean(config.getProperty("thirdLogin"));
    }

    /**
     * Reads the key enabled; OemAppManager.isEnabled is a separate setting, read under the key
     * help from OemAppManager's own Properties.
     */
    public boolean isEnabled() {
        return Boolean.parseBoolean(config.getProperty("enabled"));
    }

    public boolean isCloudStorageEnabled() {
        return Boolean.parseBoolean(config.getProperty("cloudStorage"));
    }

    public boolean isCloudStorageSupported() {
        // cloudStorageSupport and cloudStorage are separate keys, so support and enablement are
        // set independently.
        return Boolean.parseBoolean(config.getProperty("cloudStorageSupport"));
    }

    public boolean isCloudEnabled() {
        return Boolean.parseBoolean(config.getProperty("cloud"));
    }

    public boolean isCloudShow() {
        return Boolean.parseBoolean(config.getProperty("cloudShow"));
    }

    public boolean isCloudServiceEnabled() {
        return Boolean.parseBoolean(config.getProperty("cloudService"));
    }

    public boolean isCloudRecordSupported() {
        // Read by OemFeatureConfig.isCloudRecordEnabled.
        return Boolean.parseBoolean(config.getProperty("cloudRecord"));
    }

    public boolean isWifiCheckEnabled() {
        return Boolean.parseBoolean(config.getProperty("wifiCheck"));
    }

    public boolean isRateEnabled() {
        return Boolean.parseBoolean(config.getProperty("rate"));
    }

    public boolean isUserExperienceEnabled() {
        return Boolean.parseBoolean(config.getProperty("userExperience"));
    }

    public boolean isPushCenterEnabled() {
        return Boolean.parseBoolean(config.getProperty("pushCenter"));
    }

    public boolean isSaveAccountEnabled() {
        // The only switch here that reads true when absent; only an explicit value other than
        // "true" turns it off.
        return Boolean.parseBoolean(config.getProperty("saveAccount", "true"));
    }

    public boolean isUserExperienceTipEnabled() {
        return Boolean.parseBoolean(config.getProperty("userExperienceTip"));
    }

    public boolean isAdvertEnabled() {
        // advert and advertise are separate keys, each read by its own getter.
        return Boolean.parseBoolean(config.getProperty("advert"));
    }

    public boolean isAdvertiseEnabled() {
        return Boolean.parseBoolean(config.getProperty("advertise"));
    }

    public boolean isInitiative() {
        return Boolean.parseBoolean(config.getProperty("initiative"));
    }

    public boolean isFeedbackEnabled() {
        return Boolean.parseBoolean(config.getProperty("feedback"));
    }

    public boolean isMoreServicesEnabled() {
        return Boolean.parseBoolean(config.getProperty("moreServices"));
    }

    public boolean isToolsEnabled() {
        return Boolean.parseBoolean(config.getProperty("tools"));
    }

    public boolean isLogEnabled() {
        return Boolean.parseBoolean(config.getProperty("log"));
    }

    public boolean isGroupEnabled() {
        return Boolean.parseBoolean(config.getProperty("group"));
    }

    public boolean isGuideEnabled() {
        // OemFeatureConfig.isGuideEnabled reads this, while its isGuideSupported reads guideTip
        // below.
        return Boolean.parseBoolean(config.getProperty("guide"));
    }

    public boolean isGuideTipEnabled() {
        return Boolean.parseBoolean(config.getProperty("guideTip"));
    }

    public boolean isLiveShareEnabled() {
        // FeatureManager.isShareEnabled reads this switch.
        return Boolean.parseBoolean(config.getProperty("liveShare"));
    }

    public boolean isOptionEnabled() {
        return Boolean.parseBoolean(config.getProperty("option"));
    }

    public boolean isSwitchEnabled() {
        // Reads the key switch; as with the rest, absent or non-"true" text gives false.
        return Boolean.parseBoolean(config.getProperty("switch"));
    }
}
