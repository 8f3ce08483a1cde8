/*
 * Declares, as a Provider, the account and profile service other modules call: session values such
 * as token, ids, keys and login state; profile edits; verification-code, registration and password
 * steps; geofence presets; push details; and clearing local data. Most methods that take an
 * android.os.Handler return void, so the caller gets nothing back from the call itself and passes
 * the Handler instead. Getters return directly. Five methods take an int timeout, and four of
 * those declare the checked BusinessException. The interface states no call order.
 */
package app.account.profile;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;

import java.util.List;

public interface AccountProfileContract extends Provider {
    void initAccount(Context context);

    boolean isLoggedIn();

    void updateAccountInfo(UniAccountUniversalInfo accountInfo, Handler handler);

    void logoutAccount();

    void removeAccount(String token);

    void clearAccountSession();

    void registerAccount(String token, String pwdMD5, String email, String phone, Handler handler);

    void updateAccountName(UniAccountUniversalInfo accountInfo, Handler handler);

    void bindAccount(String appUserId, String email, Handler handler);

    String getAccountName();

    void updateAccountPhoto(UniAccountUniversalInfo accountInfo, Handler handler);

    /**
     * Takes the content as a byte array tagged with an UploadInfo.UploadType; uploadFile has the
     * same parameter list, while uploadAvatar takes the image as a String.
     */
    void uploadAccountAvatar(UploadInfo.UploadType uploadType, byte[] fileContent, Handler handler);

    void verifyAccount(String regionNumber, Handler handler);

    void startAccountLogin(Activity activity, int requestCode);

    void bindPhone(String phoneNumber, Handler handler);

    void refreshAccount();

    void saveAccountExtra(UniAccountUniversalInfo accountInfo, String projectInfo, Handler handler);

    UniUserInfo getUserInfo();

    void resetAccount();

    void checkAccount(UniAccountUniversalInfo accountInfo, Handler handler);

    void loadAccountAvatar(Handler handler);

    void openAccountPage(Context context, boolean isFromLogin);

    void setAccountTags(List<String> tags, Handler handler);

    void bindEmail(String email, Handler handler);

    void requestAccountPermission(Activity activity, int currentPage);

    void loadAccountInfo(Handler handler);

    long getAccountId();

    void modifyAccount(UniAccountUniversalInfo accountInfo, Handler handler);

    void bindAccountDevice(String appUserId, String appRegisterDate, String rspServer, Handler handler);

    void setAccountVisible(boolean visible);

    /**
     * Takes GeofencePresetInfo.PresetData.PresetItem entries, while setGeofencePresets takes
     * GeofencePresetInfo.Data.DevicePreset; the two nested types are distinct, so a list built for
     * one does not compile for the other.
     */
    void setAccountPresets(String userName, List<GeofencePresetInfo.PresetData.PresetItem> presets, Handler handler);

    /**
     * radius is a String but latitude and longitude are doubles, whereas setGeofencePresetInfo
     * takes all three as Strings; the caller converts to whichever form each method names.
     */
    void setAccountGeofence(String userName, String radius, double latitude, double longitude, boolean integerId, Handler handler);

    void setAccountNotify(boolean enable);

    void syncAccountInfo(UniAccountUniversalInfo accountInfo, Handler handler);

    void setAccountStatus(int checked, int type, Handler handler);

    /**
     * Takes latitude then longitude, as login and requestUserInfo do; updateRegionByLocation takes
     * them the other way round, and since both are double a swapped call still compiles.
     */
    void updateAccountLocation(double latitude, double longitude, Handler handler);

    void updateAccountProfile(UniAccountUniversalInfo accountInfo, Handler handler);

    boolean isAccountActive();

    boolean isAccountBound();

    String getAccountToken();

    void loadAccountHistory(Handler handler);

    void loadAccountSettings(Handler handler);

    void updateAccountSettings(UniAccountUniversalInfo accountInfo, Handler handler);

    String getAccountFlag();

    String getAccountEmail();

    boolean isAccountLocked();

    String getAccountRegion();

    /**
     * changePassword and modifyPassword share this parameter list; both put the old password
     * before the new, and as both are Strings the compiler will not catch them swapped.
     */
    void changePassword(String oldPassword, String newPassword, Handler handler);

    /**
     * appBundleId, appId, fcmTokenId, fcmSenderId and fcmScopes are five Strings in a row, so only
     * their position keeps them apart; the boolean sits just before the Handler.
     */
    void updateAccountDetails(String appBundleId, String appId, String fcmTokenId, String fcmSenderId, String fcmScopes, boolean reason, Handler handler);

    /**
     * primaryAccount and secondaryAccount share a type, so the compiler accepts them in either
     * order; position alone marks which is primary.
     */
    void mergeAccounts(UniAccountUniversalInfo primaryAccount, UniAccountUniversalInfo secondaryAccount, Handler handler);

    String getAccountNickname();

    boolean isAccountVerified();

    // Called by the modules.
    String getEncryptKey();
    String getUsername();
    String getDecryptKey();
    String getAesKey();
    String getAccountKey();
    String getAuthUser();
    String getAuthPassword();
    String getLoginId();
    String getUserEmail();
    String getRefreshToken();
    long getExpireTime();
    String getDeviceToken();
    void saveSetting(String key, String value);
    /**
     * getAppVersionInfo, setAutoLogin, unregisterPush and getServerList return their result
     * directly and declare the checked BusinessException, so each caller must catch it or declare
     * it; the timeout is passed in by the caller rather than fixed here.
     */
    AppVersionInfo getAppVersionInfo(int timeout) throws com.mm.android.mobilecommon.exception.BusinessException;
    boolean setAutoLogin(boolean autoLogin, int timeout) throws com.mm.android.mobilecommon.exception.BusinessException;
    boolean unregisterPush(int timeout) throws com.mm.android.mobilecommon.exception.BusinessException;
    List<ServerInfo> getServerList(int timeout) throws com.mm.android.mobilecommon.exception.BusinessException;
    /**
     * checkUser also takes a timeout but declares no checked exception, so its outcome reaches the
     * caller as the boolean or as an unchecked exception.
     */
    boolean checkUser(String name, String password, int timeout);
    long getUserId();
    void setAvatarMd5(String md5);
    String getAccount();
    void modifyPassword(String oldPassword, String newPassword, Handler handler);
    /**
     * Returns a boolean and still takes a Handler; getValidCode, cancelAccount, checkValidCodeSet
     * and getGeofencePresets have the same shape, so their signatures allow an answer both as the
     * return value and through the Handler.
     */
    boolean checkAccountCancellation(Handler handler);
    void sendVerifyCode(UniAccountUniversalInfo info, Handler handler);
    boolean isThirdPartyAccount();
    void updateNickName(String nickName, Handler handler);
    void requestChangeInfo(UniAccountUniversalInfo info, Handler handler);
    void clearLoginInfo();
    String getValidCode(UniAccountUniversalInfo info, Handler handler);
    void submitRegister(UniAccountUniversalInfo info, String country, Handler handler);
    void submitResetPassword(UniAccountUniversalInfo info, Handler handler);
    void sendValidCode(UniAccountUniversalInfo info, Handler handler);
    String getCurrentAccount();
    void submitExperiencePlan(UniAccountUniversalInfo info, Handler handler);
    void clearLocalData();
    void unbindAccount(UniAccountUniversalInfo info, Handler handler);
    /**
     * oldInfo and newInfo are both UniAccountUniversalInfo, so a swapped call compiles; position
     * is the only thing that marks which is old.
     */
    void submitUserVerification(UniAccountUniversalInfo oldInfo, UniAccountUniversalInfo newInfo, Handler handler);
    /**
     * The four Strings share one type and carry no distinguishing names, so the compiler cannot
     * catch a misordered call.
     */
    void verifyDeviceCode(String p0, String p1, String p2, String p3, Handler p4);
    boolean cancelAccount(UniAccountUniversalInfo info, Handler handler);
    void exportAccountInfo(UniAccountUniversalInfo info, Handler handler);
    void requestValidCode(UniAccountUniversalInfo info, Handler handler);
    void login(String account, String password, double latitude, double longitude, boolean manual, Handler handler);
    void onLoginSuccess(Context context);
    void verifyValidCode(UniAccountUniversalInfo info, Handler handler);
    void requestImageValidCode(int width, int height, Handler handler);
    void verifyImageValidCode(String codeId, String code, String requestToken, Handler handler);
    boolean checkValidCodeSet(UniAccountUniversalInfo info, Handler handler);
    boolean isAddDeviceRestricted();
    boolean isPhoneEnabled();
    boolean isEmailEnabled();
    String getPhoneNumber();
    String getEmailAddress();
    void uploadFile(UploadInfo.UploadType type, byte[] content, Handler handler);
    void gotoAccountSafety(boolean fromFingerGuide);
    void setUserExperienceState(Activity activity, boolean enabled);
    boolean isLogin();
    void updateDeepLinkState(Handler handler);
    /**
     * Takes longitude before latitude, the reverse of updateAccountLocation, login and
     * requestUserInfo.
     */
    void updateRegionByLocation(double longitude, double latitude, Handler handler);
    /**
     * getGeofencePresets returns Object and getGeofencePresetInfo returns void, though both take
     * the same account list and Handler; a caller of the first must cast the result to use it.
     */
    Object getGeofencePresets(List<String> accounts, Handler handler);
    void logout(Handler handler);
    boolean needBindEmail();
    void refreshSuitInfo();
    void syncUserInfo();
    void requestUserInfo(double latitude, double longitude, Handler handler);
    void requestH5Url(Handler handler);
    String getToken();
    void saveLastLoginUser();
    void clearAccount();
    void setHeadIconPath(String path);
    void updateUserInfo(String country, Handler handler);
    void restoreSession(String userName, String token);
    void getGeofencePresetInfo(List<String> accounts, Handler handler);
    /**
     * account, deviceId, latitude, longitude and radius are all Strings here; enabled is the only
     * other value besides the Handler.
     */
    void setGeofencePresetInfo(String account, String deviceId, String latitude, String longitude, String radius, boolean enabled, Handler handler);
    void setGeofencePresets(String account, List<GeofencePresetInfo.Data.DevicePreset> presets, Handler handler);
    void reportState(String account, String state, Handler handler);
    void saveUserExperience(Context context, boolean enabled);
    boolean isDebugModeEnabled();
    void setDebugModeEnabled(boolean enabled);
    String getPassword();
    boolean isCaptureAllowed();
    /**
     * Overloads bindAccount(String appUserId, String email, Handler): passing a
     * UniAccountUniversalInfo selects this one, and two Strings select the other.
     */
    void bindAccount(UniAccountUniversalInfo info, Handler handler);
    /**
     * Overloads the no-argument getUserInfo with an int selector; getCachedUserInfo is a third
     * method returning UniUserInfo.
     */
    UniUserInfo getUserInfo(int which);
    UniUserInfo getCachedUserInfo();
    void queryUserInfo(Handler handler);
    void uploadAvatar(String image, Handler handler);
    /**
     * Needs a FragmentActivity, not the plain Activity that the other screen-opening methods take.
     */
    void openNoticePage(FragmentActivity activity, int requestCode);
}
