/*
 * Declares access, unlock-key and device-service operations that screens reach through one type.
 * Methods come in two main kinds. Some return a value or boolean and declare BusinessException,
 * which callers must be ready to catch. Others are void and take a Handler, so their outcome
 * cannot arrive as a return value. A third group opens Activities or dialogs. addListener and
 * removeListener take the same BaseHandler type, so a caller removes the exact object it added.
 */
package app.device.linkage;

import androidx.fragment.app.FragmentActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;
import com.mm.android.mobilecommon.entity.share.UserInviteInfo;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

public interface AccessControlManager extends Provider {
    // 判断设备是否已经授权
    boolean hasRight(String deviceId, String type, int right) throws BusinessException;

    /**
     * Takes two door ids alongside the device id, code and timestamp; all are strings, so the
     * compiler does not check their order.
     */
    boolean verifyCode(String deviceId, String doorId, String doorId2, String code, String timestamp) throws BusinessException;

    // 发起开门
    void startUnlock(Activity activity, int requestCode, String message, String desc, boolean showDialog);

    // 保存密钥
    boolean saveKey(String doorId, String doorId2, ApKeyInfo apKeyInfo) throws BusinessException;

    // 添加监听器
    void addListener(BaseHandler baseHandler);

    // 移除监听器
    void removeListener(BaseHandler baseHandler);

    // 接受授权
    boolean enableAccess(String accessToken, String userId, boolean isExternal) throws BusinessException;

    /**
     * Returns the snap key object directly rather than through a handler, so the caller waits for
     * the call to return.
     */
    ApSnapKeyInfo getSnapKey(String deviceId, String snapId, String accessToken, String channelId) throws BusinessException;

    // 通知刷新
    void refreshAccess(String deviceId, String channelId, Handler handler);

    /**
     * Has exactly the same parameters, return type and exception as getCruiseConfigs; they are
     * still two separate methods that each implementation must supply.
     */
    List<CruiseConfig> listCruise(String deviceId, String channelId) throws BusinessException;

    // 获取密钥列表
    List<ApSnapKeyInfo> listSnapKeys(String deviceId, String snapId, long page, int size) throws BusinessException;

    // 重新打开
    void reloadAccess(String deviceId, String channelId, Handler handler);

    /**
     * Paging here takes a long startTime and an int page, while listSnapKeys pages with a long
     * page and an int size.
     */
    List<ApUnlockRecordInfo> listUnlockRecords(String deviceId, String unlockId, long startTime, int page) throws BusinessException;

    // 打开授权页面
    void openAccessPage(Activity activity);

    void logoutAccess() throws BusinessException;

    void showAccessDialog(Context context, View anchorView, String tip);

    // 发送开锁请求
    void sendUnlock(String unlockId, String channelId, Handler handler);

    boolean isValid(String deviceId) throws BusinessException;

    /**
     * releaseAccess, resetAccess and notifyError take no arguments and return nothing, so they can
     * act only on state held inside the implementation.
     */
    void releaseAccess();

    void loadAccount(String deviceId, String unlockId, Handler handler);

    boolean checkAccess(String deviceId, String unlockId) throws BusinessException;

    // 更新密钥
    void updateKeys(String qrEncoded, String deviceToken, Handler handler);

    // 分享邀请码
    void shareInvites(String inviteCode, List<UserInviteInfo> userInviteInfoList, Handler activity);

    boolean removeAccess(String deviceId, String type, String doorId) throws BusinessException;

    boolean canUnlock(String deviceId, String doorId) throws BusinessException;

    // 获取当前登录的用户id
    String getUserId() throws BusinessException;

    void sendLock(String deviceId, String channelId, Handler handler);

    // 加载授权码信息
    void loadPrivileges(Handler handler);

    void openForResult(Activity activity, int requestCode, Bundle bundle);

    void loadKeys(String deviceId, Handler handler);

    void resetAccess();

    void notifyError();

    void restoreState(Bundle savedInstanceState);

    String getAccessToken(String deviceId, String messageId);

    void revokeAccess(String deviceId, String messageId, Handler handler);

    void fetchInvites(String deviceId, Handler handler);

    void inviteUsers(String deviceId, List<UserInviteInfo> userInviteInfoList, Handler handler);

    /**
     * Takes two device id strings, so swapping them still compiles.
     */
    boolean isAuthorized(String deviceId, String deviceId2) throws BusinessException;

    // Called by the modules.
    void inviteShareUsers(String deviceId, List<UserInviteInfo> users, Handler handler);
    /**
     * getCoverUrl, getAutoCoverUrl, getChannelCoverUrl, getCustomImageUrl and getChannelPicUrl
     * share the String(deviceId, channelId) shape, so the compiler cannot catch a call to the
     * wrong one.
     */
    String getCoverUrl(String deviceId, String channelId);
    boolean checkValidCode(String account, String validCode) throws BusinessException;
    boolean queryAbilitySwitch(String deviceId, String type) throws BusinessException;
    boolean modifySpeechState(String deviceId, String channelId, int status) throws BusinessException;
    void fetchDeviceConfig(String deviceId, String channelId, Handler handler);
    List<CruiseConfig> getCruiseConfigs(String deviceId, String channelId) throws BusinessException;
    void fetchChannels(String deviceId, String channelId, Handler handler);
    boolean checkAccount(String account) throws BusinessException;
    boolean modifyAbilitySwitch(String deviceId, String type, boolean enabled) throws BusinessException;
    boolean changeSecret(String deviceId, String channelId, String oldKey, String newKey, String encryptMode) throws BusinessException;
    /**
     * getNetworkSignal and getDeviceNetworkSignal have identical signatures, and either result can
     * only come back through the Handler.
     */
    void getNetworkSignal(String deviceId, String mac, Handler handler);
    String getAutoCoverUrl(String deviceId, String channelId);
    void getDeviceNetworkSignal(String deviceId, String mac, Handler handler);
    /**
     * Takes a request code and Bundle like openForResult; the two are distinct methods despite the
     * matching parameter list.
     */
    void startDefenceSetting(Activity activity, int requestCode, Bundle bundle);
    void cancelRequests();
    void queryIhgInfo(Handler handler);
    String getChannelCoverUrl(String deviceId, String channelId);
    boolean renameDevice(String deviceId, String name) throws BusinessException;
    String getCustomImageUrl(String deviceId, String channelId);
    void refreshIhgStatus(Handler handler);
    /**
     * callServicePhone and callBusinessPhone take nothing, so any number they use comes from the
     * implementation.
     */
    void callServicePhone();
    void callBusinessPhone();
    String getChannelPicUrl(String deviceId, String channelId);
    /**
     * apId is an int, while deviceId and channelId are strings.
     */
    void startDeviceAuthPage(FragmentActivity activity, int apId, String deviceId, String channelId, boolean disableAnim);
    void openSharedInfo(Bundle bundle);
    void copySnapKey(FragmentActivity activity, View anchorView, String key);
    void openHelp(FragmentActivity activity);
}
