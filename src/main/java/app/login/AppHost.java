/*
 * Declares the host-side services that feature modules reach through the provider mechanism: app
 * and account strings, resource lookups, file and directory paths, session and credential setters,
 * Activity and Fragment navigation, feature flags, per-Activity lifecycle hooks, and Handler-based
 * calls such as version checks and location updates. Its static accessors return the app, account
 * and account-custom providers from ProviderLocator, so code holding only this interface can still
 * reach those providers. P2pLoginManager in this document implements it as an abstract class, with
 * empty bodies for some lifecycle and session members.
 */
package app.login;

import android.content.Intent;

import android.app.Activity;

import app.account.profile.AccountActivityContract;
import app.account.profile.AccountProfileContract;
import app.provider.ProviderLocator;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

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
    Context getContext();
    /**
     * Both this and getDbHelper below return ORMLite's OrmLiteSqliteOpenHelper; this overload
     * receives its Context from the caller, while getDbHelper takes no Context.
     */
    OrmLiteSqliteOpenHelper getDatabaseHelper(Context ctx);

    void setRegion(String region);
    void setLanguage(String language);
    void saveSetting(String key, String value);
    void clearCache();
    /**
     * Opens the cloud page for channel channelIndex of device sncode. showAlert does the same with
     * request code 0.
     */
    void showMessage(Activity activity, String sncode, String channelIndex, int requestCode);
    void showAlert(Activity activity, String sncode, String channelIndex);
    String showDialog(Activity activity, String title, boolean cancelable, int style);
    boolean isDebuggable();
    boolean isPushEnabled();
    String getAppChannel();
    /**
     * One of the onActivity* hooks spread through this interface. The Pre and Post variants,
     * onActivityCreated and onActivityResumed take a Bundle, while onActivityStopped,
     * onActivityPaused and onActivityDestroyed take only the Activity.
     */
    void onActivityPreStopped(Activity activity, Bundle state);

    String getDeviceSerial();
    boolean isFirstRun();
    String getPhoneNumber();
    String getAppId();
    boolean isFragmentVisible(Fragment fragment);
    int getLoginType();
    String getUserName();
    void setAutoLogin(boolean enabled, Handler handler);
    /**
     * Takes the same six values in the same order as initP2pService below and as P2pLoginManager
     * passes them to the SDK: P2P address and port, PSS address and port, then the two key
     * strings.
     */
    void reportDeviceInfo(String p2pAddr, int p2pPort, String pssAddr, int pssPort, String ak, String sk);
    String getServerAddress();
    /**
     * Pair with unregisterHandler below when the Handler's owner is torn down.
     */
    void registerHandler(Handler handler);
    void setDebugMode(boolean enabled);
    String getAccessToken();
    void showFragment(FragmentActivity activity, String fragmentClass, String tag);
    /**
     * Returns an int for an AppVersionInfo, as getUpdateType below also does; the meaning of the
     * values is set by the implementation.
     */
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
     * Declared to throw any Exception, so every caller must catch or propagate it;
     * P2pLoginManager's version ignores config and returns normally.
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

    // Called by the modules.
    int getAccountState();
    int getNameFormat();
    int getDisplayMode();
    String[] getCredentials();
    int getPaasMode();
    int getAppType();
    String getAccount();
    void startDeviceActivity(Activity activity, Bundle bundle);
    String getDeviceImagePath();
    Object getDeviceLock();
    OrmLiteSqliteOpenHelper getDbHelper();
    void updateVersion(String deviceId, String channelId);
    String getCoverPath(String deviceId, int channelId);
    String getHelpUrl();
    String getAppLanguage();
    String getToken();
    Context getAppContext();
    boolean handleFragmentBackPressed(Fragment fragment);
    Fragment createWebFragment();
    int getUiMode();
    boolean isPushCenterEnabled();
    boolean isVideoMessageEnabled();
    boolean isCloudAlbumEnabled();
    void openUrl(String url, String templateParam);
    Context getCurrentLanguage();
    int getNameDisplayMode();
    void startWebActivity(Activity activity, Bundle bundle);
    int getNotifyState();
    void openCloudStorageSetting(Activity activity, Bundle bundle);
    void openDeviceShare(Activity activity, Bundle bundle);
    void openCloudStorage(Activity activity, String deviceId, String channelIndex);
    String getDeviceCoverDir();
    String buildRecordFilePath(String path, int index);
    int getP2pLoginMode();
    String[] createRecordFilePaths(String deviceId);
    String createSnapshotFilePath(String deviceId);
    int getPasswordPolicy();
    int getErrorTextRes(int errorCode);
    void setSessionId(String sessionId);
    void setUserPhone(String phone);
    void setLoginAccount(String account, String password);
    void initP2pService(String p2pAddr, int p2pPort, String pssAddr, int pssPort, String ak, String sk);
    void setUserId(String userId);
    void setToken(String token);
    void setLoginInfo(String name, String password);
    String getDefaultUserName();
    String getDefaultPassword();
    String[] getLoginRecord();
    void openSecuritySettings(Activity activity);
    void openCancelAccountPage();
    int getAppMode();
    String getAvatarDir();
    void goToLogin(Activity activity, Bundle bundle);
    int getLoginMode();
    void startMainActivity(Activity activity, Bundle bundle);
    String getCurrentCountry();
    int getExperiencePlanState();
    void prepareValidCode();
    void checkAppVersion(Handler handler);
    void onLoginComplete();
    int getUpdateType(AppVersionInfo info);
    String getServerHost();
    int getServerPort();
    boolean isSaveAccountEnabled();
    void startDeviceShare(Activity activity, Bundle bundle);
    void startCloudStorage(Activity activity, String deviceId, String channelIndex);
    void goToCloudStorage(Activity activity, String deviceId, String channelIndex, int requestCode);
    int getLanguageType();
    int getPasswordComplexity();
    String getImageCachePath();
    int getBatteryDisplayMode();
    int getUserType();
    int getPasswordMode();
    void stopLocationUpdates(Handler handler);
    void startLocation(Handler handler);
    /**
     * Both address-cache calls declare the checked BusinessException, so callers must handle it or
     * declare it themselves.
     */
    String getCachedAddress() throws BusinessException;
    void clearCachedAddress() throws BusinessException;
    String getAccountId();
    String getChannelCoverPath(String deviceId, int channelId);
    void openHome(Context context);
    void goHome(FragmentActivity activity);
    String getTimeZoneName(Intent data);
    void startSettingActivity(Activity activity);
    void startTimeRangeActivity(Activity activity, String beginTime, String endTime, String deviceSn);
    void getTimeSetting(String deviceSn, Handler handler);
    void setTimeZoneIndex(int index);
    void goToMain(Context context);
    int getCloudMode();
    void startLogin(Activity activity, Bundle bundle);
    void setUserExperienceEnable(boolean enable, Handler handler);
    String getAppVersion();
    void getUserExperienceEnable(Handler handler);
    void initModule();
    void prepareMainPage();
    String getPushToken();
    Context getTopContext();
    void rebindAccount();
    void cleanup();
    String getExportPath();
    String getSaveDir();
    void setUserExperience(boolean enabled, Handler handler);
    void getUserExperience(Handler handler);
    void getLatestAppVersion(Handler handler);
    void onAddressChanged();
    void openDeviceSettings(Activity activity, Bundle bundle);
    int getElectricDisplayMode();
    int getMainApState();
    int getThemeType();
    void setItemSelected(boolean isLocalPic);
    boolean isStorageAvailable();
    int getPlayMode();
    int getThemeStyle();
    void updateThumbFlag(boolean isLocalPic);
    void startActivityWithBundle(FragmentActivity activity, Bundle bundle);
    void openAlbum(boolean isLocalPic);
    String getUserKey();
    String getRecordDirectory();
    boolean isPlatPhone();
    void applyAudioSetting(boolean isLocalPic);
    int getPlayerConfigFlag();
    String getRecordRootPath();
    void deleteFile(String path);
    void setAudioEnabled(boolean isLocalPic);
    void setShowPhoto(boolean isLocalPic);
    int getMode();
    int getDeviceType();
    String getSnapshotDir();
    void startDeviceEncryptActivity(FragmentActivity activity, Bundle bundle);
    void openChannel(FragmentActivity activity, String deviceId, String channelId);
    String getOfflineHelpUrl();
    void openWebPage(FragmentActivity activity, Bundle bundle);
    void openLocalFile(boolean isLocalPic);
    String getVideoDirectory();
    void updateThumbSetting(boolean isLocalPic);
    String buildDeviceCommand(String deviceSn, int channelNo);
    void setWindowMode(boolean isLocalPic);
    boolean isP2PRestricted();
    void deleteRecordFile(String path);
    boolean isPrivateCloudEnabled();
    String getRecordDownloadPath();
    int getCloudRecordMode();
    void goDeviceSharePage(FragmentActivity activity, Bundle bundle);
    void goSpeechInteractionPage(FragmentActivity activity, Bundle bundle);
    void goVideoMessagePage(Bundle bundle);
    void goWeatherSettingPage(Activity activity, Bundle bundle);

    // The providers, also reachable under this interface.
    static AppHost getAppProvider() {
        return ProviderLocator.getAppProvider();
    }

    static AccountProfileContract getAccountProvider() {
        return ProviderLocator.getAccountProvider();
    }

    static AccountActivityContract getAccountCustomProvider() {
        return ProviderLocator.getAccountCustomProvider();
    }
    /**
     * Overloads openCloudStorage(Activity, String, String) above. A FragmentActivity is an
     * Activity, so a call with a Bundle binds here and a call with two Strings binds to the other
     * overload.
     */
    void openCloudStorage(FragmentActivity activity, Bundle bundle);
    void openWebView(FragmentActivity activity, Bundle bundle);
    void goToMessageSetting(FragmentActivity activity);
    String getDeviceName();
    /**
     * Takes host and port separately, matching getServerHost and getServerPort. getServerAddress
     * instead returns a single string, and P2pLoginManager passes that string to initRestApi,
     * which treats a ":443" ending as HTTPS.
     */
    void setServerAddress(String host, int port);
    void goDeviceSettingActivity(Activity activity, Bundle bundle);
    void startAddDevice(FragmentActivity activity);
    void startDeviceSettings(Activity activity, Bundle bundle);
    void finishOfflineAdd(FragmentActivity activity);
    void goAddDevice(FragmentActivity activity);
    void openLivePreview(FragmentActivity activity, String deviceId, String channelId);
    void openChannelSettings(FragmentActivity activity, Bundle bundle);
    void openCloudStoragePage(FragmentActivity activity, Bundle bundle);
    void openShareDevice(FragmentActivity activity, Bundle bundle);
    void openDeviceSetting(FragmentActivity activity, Bundle bundle);
    void onDeviceDeleted(Context context);
    void openCloudService(FragmentActivity activity, Bundle bundle);
    void saveTimeSetting(String deviceSn, int type, boolean custom, String startTime, String endTime);
    void setAccountFlag(int flag);
    void startCountrySelect(Activity activity, String countryCode, boolean isUserRegister, int requestCode);
    void setServerConfig(String address, int serverType);
}
