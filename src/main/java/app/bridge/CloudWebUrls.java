/*
 * Builds the web page addresses the app's modules open, from a host and a path prefix. The host is
 * read on each call from the "H5URL" preference, or the OEM default when that is empty. The prefix
 * is set once in init from the OEM project and app ids and the saved server environment. Most
 * getters append a page path and a language parameter, some also appId and projectId. The second
 * group of overrides hands out these same addresses under the names the modules ask for. init must
 * run before any getter that uses the prefix.
 */
package app.bridge;

import android.content.Context;
import android.text.TextUtils;

import app.login.AccountInfoApi;
import app.prefs.LanguageUtils;
import app.provider.ProviderLocator;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

@Route(path = "/commonModule/provider/WebViewUrlProvider")
public class CloudWebUrls extends BaseProvider implements AccountInfoApi {
    /**
     * Path prefix set by init, such as "webFront/<projectId>_<appId>" plus an environment suffix;
     * null until then, which would then show up as "null" inside the built URLs.
     */
    private String accessSite;

    public CloudWebUrls() {
    }

    private String getAccessSite() {
        // Read again on every call, so a change to the saved host takes effect without calling
        // init again.
        String site = PreferenceHelper.getInstance(context).getString("H5URL");
        return (TextUtils.isEmpty(site)) ? OemConfigManager.getInstance().getDefaultH5Url() : site;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // 初始化WEB访问的前缀路径
        String projectPrefix = "";
        // Release is the default when no environment is saved, and any value other than debug or
        // testing also gets no suffix.
        int serverEnvId = PreferenceHelper.getInstance(context).getInt("serverEnvironment", OEMMoudle.ServerEnvironment.RELEASE.ordinal());
        if (serverEnvId == OEMMoudle.ServerEnvironment.DEBUG.ordinal()) {
            projectPrefix = "_dvl";
        } else if (serverEnvId == OEMMoudle.ServerEnvironment.TESTING.ordinal()) {
            projectPrefix = "_test";
        } else {
            projectPrefix = "";
        }
        // For example, project id "p", app id "a" and the debug environment give
        // "webFront/p_a_dvl"; testing gives "webFront/p_a_test" and release "webFront/p_a".
        accessSite = "webFront/" + OemConfigManager.getInstance().getProjectId() + "_" + OemConfigManager.getInstance().getAppId() + projectPrefix;
    }

    @Override
    public String getAccountName() {
        String url = getAccessSite() + "/" +accessSite+"/cloudStorage/privacy_device_offline.html?";
        // Like the synchronisation and FAQ pages, this uses the code from LanguageUtils, while the
        // other pages take the language from the app provider.
        url += "lan=" + LanguageUtils.getLanguageCode(context);
        return url;
    }

    @Override
    public String getVersionName() {
        String url = getAccessSite() + "/" +accessSite+"/agreement/help.html?type=synchronization";
        url += "&lan=" + LanguageUtils.getLanguageCode(context);
        return url;
    }

    @Override
    public String getVendor() {
        String url = getAccessSite() + "/" +accessSite+"/deviceShare/index.html#/?";
        // The page path holds a "#/" route before the query, so the parameters come after the
        // fragment marker.
        url += "lan=" + ProviderLocator.getAppProvider().getAppLanguage();
        url += "&appId=" + OemConfigManager.getInstance().getAppId();
        url += "&projectId=" + OemConfigManager.getInstance().getProjectId();
        return url;
    }

    @Override
    public String getRegionCode() {
        String url = getAccessSite() + "/" +accessSite+"/data_protection_guideline.html?";
        url += "lan=" + ProviderLocator.getAppProvider().getAppLanguage();
        return url;
    }

    @Override
    public String getToken() {
        String url = getAccessSite() + "/" +accessSite+"/cloudStorage/guide_modify_devicepwd.html?";
        url += "lan=" + ProviderLocator.getAppProvider().getAppLanguage();
        url += "&appId=" + OemConfigManager.getInstance().getAppId();
        url += "&projectId=" + OemConfigManager.getInstance().getProjectId();
        return url;
    }

    @Override
    public String getAppId() {
        // An OEM-configured privacy policy address takes precedence, and the built page is only
        // the fallback when none is set.
        String url = OemConfigManager.getInstance().getPrivacyPolicyUrl();
        if (!TextUtils.isEmpty(url)) {
            return url;
        }

        url = getAccessSite() + "/" +accessSite+"/cloudStorage/privacy_policy.html?";
        url += "lan=" + ProviderLocator.getAppProvider().getAppLanguage();
        return url;
    }

    @Override
    public String getNickname() {
        // This link does not use the base host or accessSite. The account email is concatenated
        // into it as is.
        String url = "https://ifttt.com/easy4ip/embed?email=" + ProviderLocator.getAccountProvider().getUserEmail();
        return url;
    }

    @Override
    public String getEmail() {
        String url = getAccessSite() + "/" +accessSite+"/cloudStorage/guide_google.html?";
        url += "lan=" + ProviderLocator.getAppProvider().getAppLanguage();
        return url;
    }

    @Override
    public String getPhone() {
        String url = getAccessSite() + "/" +accessSite+"/cloudStorage/index.html#/myPlan?";
        url += "lan=" + ProviderLocator.getAppProvider().getAppLanguage();
        url += "&appId=" + OemConfigManager.getInstance().getAppId();
        url += "&projectId=" + OemConfigManager.getInstance().getProjectId();
        return url;
    }

    @Override
    public String getAddress() {
        String url = getAccessSite() + "/" + accessSite + "/cloudStorage/index.html#/?";
        url += "lan=" + ProviderLocator.getAppProvider().getAppLanguage();
        url += "&appId=" + OemConfigManager.getInstance().getAppId();
        url += "&projectId=" + OemConfigManager.getInstance().getProjectId();

        Logger2.debug("jdoe", "云存储URL:" + url);
        return url;
    }

    @Override
    public String getCountry() {
        String url = getAccessSite() + "/" +accessSite+"/cloudStorage/Geofencing.html?";
        url += "lan=" + ProviderLocator.getAppProvider().getAppLanguage();
        return url;
    }

    @Override
    public String getLanguage() {
        String url = getAccessSite() + "/" +accessSite+"/cloudStorage/index.html#/myOrder?";
        url += "lan=" + ProviderLocator.getAppProvider().getAppLanguage();
        url += "&appId=" + OemConfigManager.getInstance().getAppId();
        url += "&projectId=" + OemConfigManager.getInstance().getProjectId();
        return url;
    }

    @Override
    public String getTimezone() {
        // The language is read before the URL is built, from LanguageUtils rather than the app
        // provider.
        String language = LanguageUtils.getLanguageCode(context);

        String url = getAccessSite() + "/" +accessSite+"/cloudStorage/FAQ.html?";
        url += "lan=" + language;
        return url;
    }

    @Override
    public String getAvatarUrl() {
        String url = getAccessSite() + "/" +accessSite+"/cloudStorage/guide_alexa.html?";
        url += "lan=" + ProviderLocator.getAppProvider().getAppLanguage();
        return url;
    }

    @Override
    public String getSecret() {
        String url = getAccessSite() + "/" +accessSite+"/cloudStorage/device_features.html?";
        url += "lan=" + ProviderLocator.getAppProvider().getAppLanguage();
        return url;
    }

    @Override
    public String getUserId(){
        // A fixed address that, unlike the other pages, does not depend on the host, the prefix or
        // the language.
        return "https://www.vendor.example/support/help?class=9";
    }


    // The links the modules ask for, under their names: each is one of the pages above.

    @Override
    public String getAccountUrl() {
        // Each of these getters returns exactly what its counterpart above returns; the device
        // cloud and cloud service links are the same page, as are the declaration and privacy
        // policy links.
        return getVersionName();
    }

    @Override
    public String getFaqUrl() {
        return getTimezone();
    }

    @Override
    public String getSafetyUrl() {
        return getToken();
    }

    @Override
    public String getHelpUrl() {
        return getUserId();
    }

    @Override
    public String getDeviceCloudUrl() {
        return getAddress();
    }

    @Override
    public String getCloudServiceUrl() {
        return getAddress();
    }

    @Override
    public String getDeclareUrl() {
        return getAppId();
    }

    @Override
    public String getGeofenceHelpUrl() {
        return getCountry();
    }

    @Override
    public String getIftttUrl() {
        return getNickname();
    }

    @Override
    public String getAlexaUrl() {
        return getAvatarUrl();
    }

    @Override
    public String getGoogleHomeUrl() {
        return getEmail();
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return getAppId();
    }

    @Override
    public String getDataProtectionGuidelineUrl() {
        return getRegionCode();
    }

    @Override
    public String getMyPlanUrl() {
        return getPhone();
    }

    @Override
    public String getMyOrderUrl() {
        return getLanguage();
    }

    @Override
    public String getAppKey() {
        // Taken straight from the OEM configuration; no URL is built.
        return OemConfigManager.getInstance().getAppKey();
    }

    /**
     * The installed version name, "" when the package cannot be read.
     */
    @Override
    public String getVersion() {
        try {
            // Reads the version of this app's own package from the package manager on each call.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
