package app.account.profile;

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
}
