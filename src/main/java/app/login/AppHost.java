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
    void reportDeviceInfo(String p2pAddr, int p2pPort, String pssAddr, int pssPort, String ak, String sk);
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

    // Called by the modules.
    int getAccountState();
    int getNameFormat();
    int getDisplayMode();
    String[] getCredentials();
    int getPaasMode();
    int getAppType();
    String getAccount();
    void startDeviceActivity(Activity p0, Bundle p1);
    String getDeviceImagePath();
    Object getDeviceLock();
    OrmLiteSqliteOpenHelper getDbHelper();
    void updateVersion(String p0, String p1);
    String getCoverPath(String p0, int p1);
    String getHelpUrl();
    String getAppLanguage();
    String getToken();
    Context getAppContext();
    boolean handleFragmentBackPressed(Fragment p0);
    Fragment createWebFragment();
    int getUiMode();
    boolean isPushCenterEnabled();
    boolean isVideoMessageEnabled();
    boolean isCloudAlbumEnabled();
    void openUrl(String p0, String p1);
    Context getCurrentLanguage();
    int getNameDisplayMode();
    void startWebActivity(Activity p0, Bundle p1);
    int getNotifyState();
    void openCloudStorageSetting(Activity p0, Bundle p1);
    void openDeviceShare(Activity p0, Bundle p1);
    void openCloudStorage(Activity p0, String p1, String p2);
    String getDeviceCoverDir();
    String buildRecordFilePath(String p0, int p1);
    int getP2pLoginMode();
    String[] createRecordFilePaths(String p0);
    String createSnapshotFilePath(String p0);
    int getPasswordPolicy();
    int getErrorTextRes(int p0);
    void setSessionId(String p0);
    void setUserPhone(String p0);
    void setLoginAccount(String p0, String p1);
    void initP2pService(String p0, int p1, String p2, int p3, String p4, String p5);
    void setUserId(String p0);
    void setToken(String p0);
    void setLoginInfo(String p0, String p1);
    String getDefaultUserName();
    String getDefaultPassword();
    String[] getLoginRecord();
    void openSecuritySettings(Activity p0);
    void openCancelAccountPage();
    int getAppMode();
    String getAvatarDir();
    void goToLogin(Activity p0, Bundle p1);
    int getLoginMode();
    void startMainActivity(Activity p0, Bundle p1);
    String getCurrentCountry();
    int getExperiencePlanState();
    void prepareValidCode();
    void checkAppVersion(Handler p0);
    void onLoginComplete();
    int getUpdateType(AppVersionInfo p0);
    String getServerHost();
    int getServerPort();
    boolean isSaveAccountEnabled();
    void startDeviceShare(Activity p0, Bundle p1);
    void startCloudStorage(Activity p0, String p1, String p2);
    void goToCloudStorage(Activity p0, String p1, String p2, int p3);
    int getLanguageType();
    int getPasswordComplexity();
    String getImageCachePath();
    int getBatteryDisplayMode();
    int getUserType();
    int getPasswordMode();
    void stopLocationUpdates(Handler p0);
    void startLocation(Handler p0);
    String getCachedAddress() throws BusinessException;
    void clearCachedAddress() throws BusinessException;
    String getAccountId();
    String getChannelCoverPath(String p0, int p1);
    void openHome(Context p0);
    void goHome(FragmentActivity p0);
    String getTimeZoneName(Intent p0);
    void startSettingActivity(Activity p0);
    void startTimeRangeActivity(Activity p0, String p1, String p2, String p3);
    void getTimeSetting(String p0, Handler p1);
    void setTimeZoneIndex(int p0);
    void goToMain(Context p0);
    int getCloudMode();
    void startLogin(Activity p0, Bundle p1);
    void setUserExperienceEnable(boolean p0, Handler p1);
    String getAppVersion();
    void getUserExperienceEnable(Handler p0);
    void initModule();
    void prepareMainPage();
    String getPushToken();
    Context getTopContext();
    void rebindAccount();
    void cleanup();
    String getExportPath();
    String getSaveDir();
    void setUserExperience(boolean p0, Handler p1);
    void getUserExperience(Handler p0);
    void getLatestAppVersion(Handler p0);
    void onAddressChanged();
    void openDeviceSettings(Activity p0, Bundle p1);
    int getElectricDisplayMode();
    int getMainApState();
    int getThemeType();
    void setItemSelected(boolean p0);
    boolean isStorageAvailable();
    int getPlayMode();
    int getThemeStyle();
    void updateThumbFlag(boolean p0);
    void startActivityWithBundle(FragmentActivity p0, Bundle p1);
    void openAlbum(boolean p0);
    String getUserKey();
    String getRecordDirectory();
    boolean isPlatPhone();
    void applyAudioSetting(boolean p0);
    int getPlayerConfigFlag();
    String getRecordRootPath();
    void deleteFile(String p0);
    void setAudioEnabled(boolean p0);
    void setShowPhoto(boolean p0);
    int getMode();
    int getDeviceType();
    String getSnapshotDir();
    void startDeviceEncryptActivity(FragmentActivity p0, Bundle p1);
    void openChannel(FragmentActivity p0, String p1, String p2);
    String getOfflineHelpUrl();
    void openWebPage(FragmentActivity p0, Bundle p1);
    void openLocalFile(boolean p0);
    String getVideoDirectory();
    void updateThumbSetting(boolean p0);
    String buildDeviceCommand(String p0, int p1);
    void setWindowMode(boolean p0);
    boolean isP2PRestricted();
    void deleteRecordFile(String p0);
    boolean isPrivateCloudEnabled();
    String getRecordDownloadPath();
    int getCloudRecordMode();
    void goDeviceSharePage(FragmentActivity p0, Bundle p1);
    void goSpeechInteractionPage(FragmentActivity p0, Bundle p1);
    void goVideoMessagePage(Bundle p0);
    void goWeatherSettingPage(Activity p0, Bundle p1);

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
    void openCloudStorage(FragmentActivity p0, Bundle p1);
    void openWebView(FragmentActivity p0, Bundle p1);
    void goToMessageSetting(FragmentActivity p0);
    String getDeviceName();
    void setServerAddress(String p0, int p1);
    void goDeviceSettingActivity(Activity p0, Bundle p1);
    void startAddDevice(FragmentActivity p0);
    void startDeviceSettings(Activity p0, Bundle p1);
    void finishOfflineAdd(FragmentActivity p0);
    void goAddDevice(FragmentActivity p0);
    void openLivePreview(FragmentActivity p0, String p1, String p2);
    void openChannelSettings(FragmentActivity p0, Bundle p1);
    void openCloudStoragePage(FragmentActivity p0, Bundle p1);
    void openShareDevice(FragmentActivity p0, Bundle p1);
    void openDeviceSetting(FragmentActivity p0, Bundle p1);
    void onDeviceDeleted(Context p0);
    void openCloudService(FragmentActivity p0, Bundle p1);
    void saveTimeSetting(String p0, int p1, boolean p2, String p3, String p4);
    void setAccountFlag(int p0);
    void startCountrySelect(Activity p0, String p1, boolean p2, int p3);
    void setServerConfig(String p0, int p1);
}
