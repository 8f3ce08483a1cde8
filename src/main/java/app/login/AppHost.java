package app.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;

/**
 * Host-level services shared across modules: app identity, string resources, dialogs, settings,
 * login state and activity lifecycle hooks.
 */
public interface AppHost extends Provider {
    String getVersion();
    String getLocale();
    String getUserId();
    String getSessionId();
    String getDeviceId();
    String getAppKey();
    String getAppSecret();
    String getServerUrl();
    String getRegion();
    String getString2(String key, String defaultValue);
    String getStringResource(String key);
    String getSizedString(String key, int size);
    String getFormattedString(String key, int flags);
    String[] getStringArray(String key);
    int getIntResource(int id);
    /**
     * P2pLoginManager reads its P2P and relay preferences through this context.
     */
    Context getContext();
    /**
     * Returns an ORMLite helper for the given context.
     */
    OrmLiteSqliteOpenHelper getDatabaseHelper(Context ctx);

    void setRegion(String region);
    void setLanguage(String language);
    void saveSetting(String key, String value);
    void clearCache();
    /**
     * duration sets how long the message is shown. showAlert takes no duration.
     */
    void showMessage(Activity activity, String title, String message, int duration);
    void showAlert(Activity activity, String title, String message);
    String showDialog(Activity activity, String title, boolean cancelable, int style);
    boolean isDebuggable();
    boolean isPushEnabled();
    String getAppChannel();
    /**
     * Lifecycle hooks are declared here, and an implementation may leave any of them empty.
     */
    void onActivityPreStopped(Activity activity, Bundle state);

    String getDeviceSerial();
    boolean isFirstRun();
    String getPhoneNumber();
    String getAppId();
    boolean isFragmentVisible(Fragment fragment);
    /**
     * Login type 1 makes P2P login use the p2p server's AK/SK instead of the device token.
     */
    int getLoginType();
    String getUserName();
    void setAutoLogin(boolean enabled, Handler handler);
    void reportDeviceInfo(String deviceId, int deviceType, String model, int osVersion, String appVersion, String buildId);
    /**
     * Passed to the REST API init. An address ending in ":443" selects HTTPS.
     */
    String getServerAddress();
    void registerHandler(Handler handler);
    void setDebugMode(boolean enabled);
    String getAccessToken();
    void showFragment(FragmentActivity activity, String fragmentClass, String tag);
    int compareVersion(AppVersionInfo info);
    void unregisterHandler(Handler handler);
    void onActivityResumed(Activity activity, Bundle state);
    Fragment getCurrentFragment();

    String[] getArrayValues();
    void onActivityStopped(Activity activity);
    void setNetworkAvailable(boolean available);
    void onActivityPreCreated(Activity activity, Bundle state);
    void onActivityPaused(Activity activity);
    void setAppToken(String token);
    void setUserCredentials(String user, String password);
    boolean isLoggedIn();
    void clearSession();
    /**
     * Declares a checked Exception, so every caller must catch or rethrow it.
     */
    void loadConfig(String config) throws Exception;
    void onActivityCreated(Activity activity, Bundle state);
    void onActivityPostCreated(Activity activity, Bundle state);
    void onRestoreState(Bundle state);
    void setPushToken(String token);
    void onActivityDestroyed(Activity activity);
    void onActivityPreStarted(Activity activity, Bundle state);
    void onActivityPostStarted(Activity activity, Bundle state);
    void setAccountField(String key, String value);
    void onActivityPreResumed(Activity activity, Bundle state);
    void onLogout();
    void onActivityPostResumed(Activity activity, Bundle state);
    void onActivityPreSaved(Activity activity, Bundle state);
    void onActivityPostSaved(Activity activity, Bundle state);
    void onActivityPreDestroyed(Activity activity, Bundle state);
}
