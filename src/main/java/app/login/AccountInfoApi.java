/*
 * Every member is a no-argument String getter covering account identity and credentials, locale
 * and region details, app id and version, and a set of web page URLs. None of them takes a
 * Handler, so each answer comes back directly from the call rather than later through a message.
 */
package app.login;

import com.mm.android.mobilecommon.base.Provider;

public interface AccountInfoApi extends Provider {
    String getPhone();
    String getEmail();
    String getAccountName();
    String getToken();
    String getSecret();
    String getNickname();
    String getAvatarUrl();
    String getLanguage();
    String getTimezone();
    String getAppId();
    String getCountry();
    String getRegionCode();
    String getVendor();
    String getUserId();
    String getAddress();
    String getVersionName();

    // Called by the modules.
    String getAccountUrl();
    String getFaqUrl();
    String getAppKey();
    String getSafetyUrl();
    String getHelpUrl();
    String getVersion();
    String getDeviceCloudUrl();
    String getCloudServiceUrl();
    String getDeclareUrl();
    String getGeofenceHelpUrl();
    String getIftttUrl();
    String getAlexaUrl();
    String getGoogleHomeUrl();
    String getPrivacyPolicyUrl();
    String getDataProtectionGuidelineUrl();
    String getMyPlanUrl();
    String getMyOrderUrl();
}
