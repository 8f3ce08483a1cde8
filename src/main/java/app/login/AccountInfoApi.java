package app.login;

import com.mm.android.mobilecommon.base.Provider;

/**
 * A read-only account view: every member is a String getter and none can change values.
 */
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
}
