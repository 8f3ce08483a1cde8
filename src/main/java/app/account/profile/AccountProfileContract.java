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

/**
 * Account profile operations. Methods that take a Handler return void and report through that
 * Handler, while the getters and is-checks answer directly.
 */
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
     * The whole file is passed as one byte array, so it must fit in memory at once.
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

    void setAccountPresets(String userName, List<GeofencePresetInfo.PresetData.PresetItem> presets, Handler handler);

    /**
     * radius is a String while latitude and longitude are doubles. Callers pass the radius already
     * formatted.
     */
    void setAccountGeofence(String userName, String radius, double latitude, double longitude, boolean integerId, Handler handler);

    void setAccountNotify(boolean enable);

    void syncAccountInfo(UniAccountUniversalInfo accountInfo, Handler handler);

    void setAccountStatus(int checked, int type, Handler handler);

    /**
     * Coordinates are raw doubles, with no range checks in this signature.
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

    void changePassword(String oldPassword, String newPassword, Handler handler);

    /**
     * Six FCM and app identifiers arrive as separate Strings. Their order matters because they
     * share a type.
     */
    void updateAccountDetails(String appBundleId, String appId, String fcmTokenId, String fcmSenderId, String fcmScopes, boolean reason, Handler handler);

    /**
     * Both accounts have the same type, so swapping the arguments compiles silently.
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
    void saveSetting(String p0, String p1);
    AppVersionInfo getAppVersionInfo(int p0) throws com.mm.android.mobilecommon.exception.BusinessException;
    boolean setAutoLogin(boolean p0, int p1) throws com.mm.android.mobilecommon.exception.BusinessException;
    boolean unregisterPush(int p0) throws com.mm.android.mobilecommon.exception.BusinessException;
    List<ServerInfo> getServerList(int p0) throws com.mm.android.mobilecommon.exception.BusinessException;
    boolean checkUser(String p0, String p1, int p2);
    long getUserId();
    void setAvatarMd5(String p0);
    String getAccount();
    void modifyPassword(String p0, String p1, Handler p2);
    boolean checkAccountCancellation(Handler p0);
    void sendVerifyCode(UniAccountUniversalInfo p0, Handler p1);
    boolean isThirdPartyAccount();
    void updateNickName(String p0, Handler p1);
    void requestChangeInfo(UniAccountUniversalInfo p0, Handler p1);
    void clearLoginInfo();
    String getValidCode(UniAccountUniversalInfo p0, Handler p1);
    void submitRegister(UniAccountUniversalInfo p0, String p1, Handler p2);
    void submitResetPassword(UniAccountUniversalInfo p0, Handler p1);
    void sendValidCode(UniAccountUniversalInfo p0, Handler p1);
    String getCurrentAccount();
    void submitExperiencePlan(UniAccountUniversalInfo p0, Handler p1);
    void clearLocalData();
    void unbindAccount(UniAccountUniversalInfo p0, Handler p1);
    void submitUserVerification(UniAccountUniversalInfo p0, UniAccountUniversalInfo p1, Handler p2);
    void verifyDeviceCode(String p0, String p1, String p2, String p3, Handler p4);
    boolean cancelAccount(UniAccountUniversalInfo p0, Handler p1);
    void exportAccountInfo(UniAccountUniversalInfo p0, Handler p1);
    void requestValidCode(UniAccountUniversalInfo p0, Handler p1);
    void login(String p0, String p1, double p2, double p3, boolean p4, Handler p5);
    void onLoginSuccess(Context p0);
    void verifyValidCode(UniAccountUniversalInfo p0, Handler p1);
    void requestImageValidCode(int p0, int p1, Handler p2);
    void verifyImageValidCode(String p0, String p1, String p2, Handler p3);
    boolean checkValidCodeSet(UniAccountUniversalInfo p0, Handler p1);
    boolean isAddDeviceRestricted();
    boolean isPhoneEnabled();
    boolean isEmailEnabled();
    String getPhoneNumber();
    String getEmailAddress();
    void uploadFile(UploadInfo.UploadType p0, byte[] p1, Handler p2);
    void gotoAccountSafety(boolean p0);
    void setUserExperienceState(Activity p0, boolean p1);
    boolean isLogin();
    void updateDeepLinkState(Handler p0);
    void updateRegionByLocation(double p0, double p1, Handler p2);
    Object getGeofencePresets(List<String> p0, Handler p1);
    void logout(Handler p0);
    boolean needBindEmail();
    void refreshSuitInfo();
    void syncUserInfo();
    void requestUserInfo(double p0, double p1, Handler p2);
    void requestH5Url(Handler p0);
    String getToken();
    void saveLastLoginUser();
    void clearAccount();
    void setHeadIconPath(String p0);
    void updateUserInfo(String p0, Handler p1);
    void restoreSession(String p0, String p1);
    void getGeofencePresetInfo(List<String> p0, Handler p1);
    void setGeofencePresetInfo(String p0, String p1, String p2, String p3, String p4, boolean p5, Handler p6);
    void setGeofencePresets(String p0, List<GeofencePresetInfo.Data.DevicePreset> p1, Handler p2);
    void reportState(String p0, String p1, Handler p2);
    void saveUserExperience(Context p0, boolean p1);
    boolean isDebugModeEnabled();
    void setDebugModeEnabled(boolean p0);
    String getPassword();
    boolean isCaptureAllowed();
    void bindAccount(UniAccountUniversalInfo p0, Handler p1);
    UniUserInfo getUserInfo(int p0);
    UniUserInfo getCachedUserInfo();
    void queryUserInfo(Handler p0);
    void uploadAvatar(String p0, Handler p1);
    void openNoticePage(FragmentActivity p0, int p1);
}
