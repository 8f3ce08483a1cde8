/*
 * Static helpers for the signed-in session and its devices, all reaching shared services through
 * ProviderLocator. Logout posts reset events, releases device-add state and clears caches and
 * notifications, handing the network SDK cleanup to AsyncExecutor. It then remembers the last
 * account, optionally clears it, rebinds push and opens the login screen on a fresh task. The push
 * helpers pick FCM or not from the SaaS strategy, Play Services and the user's strategy, and
 * subscribe or unsubscribe topics built from a configured prefix. Guide flags are stored in
 * PreferenceHelper under the flag plus the user id. The last section gives other names that
 * forward to these helpers.
 */
package com.mm.android.easy4ip.share.utils;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TabHost;
import android.widget.TextView;

import app.hub.core.async.executor.AsyncExecutor;
import app.prefs.AppKeyHelper;
import app.prefs.GlobalPrefs;
import app.prefs.TextUtils2;
import app.prefs.UserPrefs;
import app.provider.ProviderLocator;
import app.client.api.device.DeviceApi;
import app.login.AppHost;
import app.device.util2.PushUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.android.common.baseclass.EventMessage;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.views.CommonDialogFragment;
import com.mm.android.logic.db.Device;
import com.mm.android.messagemodule.provider.AlarmMessageDatabase;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.mm.android.mobilecommon.eventbus.event.group.AllGroupEvent;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.oemconfigmodule.feature.OemFeatureConfig;
import com.mm.android.playmodule.utils.PlayHelper;
import com.mm.android.yale.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;

public class AppSessionHelper {
    /**
     * Log tag shared by the push token and topic helpers, so the whole push decision can be
     * followed in one log filter.
     */
    private static final String PUSH_LOG_FLAG = "PushStrategy";

    /**
     * The steps run in a set order: reset events, then cache clearing, then saving the last login,
     * then the optional clear, then push rebinding, and the login screen last.
     */
    public static void logout(Context context, boolean clearAccount) {

        org.greenrobot.eventbus.EventBus.getDefault().post(new AllGroupEvent(""));

        // Release is skipped when the manager was never initialized.
        if (DeviceAddManager.getInstance().isInitialized()) {
            DeviceAddManager.getInstance().release();
        }

        clearAppCache(context);

        ProviderLocator.getAccountService().getUserInfo();
        String account = ProviderLocator.getAccountService().getAccount();
        // Only a non-empty account is saved under its user id as the last login user. This must
        // run before clearAccount below, which would leave nothing to save.
        if (account.length() > 0) {
            UserPrefs.saveAccount(String.valueOf(ProviderLocator.getAccountService().getUserId()), account);
            ProviderLocator.getAccountService().saveLastLoginUser();
        }

        if (clearAccount) {
            ProviderLocator.getAccountService().clearAccount();
        }
        // Push is rebound after the optional clear, so it sees the account state the session ends
        // with.
        ProviderLocator.getPushService().rebindAccount();

        jumpToLogin(context);
    }

    //判断用户是否授予了相应的权限
    public static boolean checkPermission(Activity context, String permission) {
        //如果是android m以前的版本，不需要动态获取权限
        if (!isAndroidMOrLater()) {
            return true;
        }

        // If the package lookup fails, sdkVersion stays 0 and the check goes through
        // PermissionChecker below.
        int sdkVersion = 0;
        try {
            ApplicationInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo;
            sdkVersion = pi.targetSdkVersion;      //获取targetSDKVersion
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        int result = 0;
        // An app targeting M or later asks the Activity directly. An older target goes through
        // androidx PermissionChecker, which also looks at the app-op state that pre-M targets are
        // subject to.
        if (sdkVersion >= Build.VERSION_CODES.M) {
            result = context.checkSelfPermission(permission);    //检查权限
        } else {
            result = androidx.core.content.PermissionChecker.checkSelfPermission(context, permission);
        }

        return (result == PackageManager.PERMISSION_GRANTED) ? true : false;
    }

    /**
     * Posts events so their listeners drop cached state. Then it clears the device service cache,
     * cancels every notification, removes the stored panorama URL and definition setting, and
     * empties the image loader's memory and disk caches before the SDK cleanup is queued.
     */
    private static void clearAppCache(Context context) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent("event_message_clear_cache"));

        org.greenrobot.eventbus.EventBus.getDefault().post(new com.mm.android.mobilecommon.eventbus.event.RefreshEvent(RefreshEvent.CLEAR_CACHE));
        
        ProviderLocator.getDeviceService().clearCache();
        // 清空通知栏
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        //全景信息初始化
        PlayHelper.removePanoramaUrl(context);
        PlayHelper.removeChannelSetting("MEDIA_DEFINATION");

        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();

        clearDiskCache();
    }

    private static void clearDiskCache() {
        // The SDK cleanup runs through AsyncExecutor rather than on the calling thread. A missing
        // service is skipped, and any exception is printed and swallowed.
        Observable.OnSubscribe<Object> onSubscribe = new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    if (null != ProviderLocator.getNetSdkService()) {
                        ProviderLocator.getNetSdkService().cleanup();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        AsyncExecutor.execute(onSubscribe);
    }

    /**
     * Falls back to the device id itself when the device has no extra info or its cloud password
     * is empty. For example, device "ABC" with no extra info returns "ABC".
     */
    public static String getEncryptPassword(String deviceId) {
        String password = deviceId;
        DHDeviceExtra extraInfo = ProviderLocator.getDeviceService().getDeviceExtra(deviceId);
        if (extraInfo != null && !TextUtils.isEmpty(extraInfo.getCloudEncryptPassword())) {
            password = extraInfo.getCloudEncryptPassword();
        }
        return password;
    }

    public static String getPushToken() {
        String pushToken = "";

        Logger2.debug(PUSH_LOG_FLAG, "GooglePlayService:"
                + (PushUtils.isGooglePlayAvailable(ProviderLocator.getAppHost().getContext()) ? "Yes" : "No"));

        // Under the SaaS FCM strategy, a token is fetched only when Play Services is available and
        // the user's strategy is also FCM. Otherwise Play Services alone decides. In every other
        // case the token stays empty.
        boolean isSaasPushStrategyFcm = PushUtils.isSaasFcmStrategy(ProviderLocator.getAppHost().getContext());
        if (isSaasPushStrategyFcm) {
            if (PushUtils.isGooglePlayAvailable(ProviderLocator.getAppHost().getContext())
                    && PushUtils.isUserFcmStrategy(ProviderLocator.getAppHost().getContext())) {
                pushToken = FirebaseInstanceId.getInstance().getToken();
            }
        } else {
            if (PushUtils.isGooglePlayAvailable(ProviderLocator.getAppHost().getContext())) {
                pushToken = FirebaseInstanceId.getInstance().getToken();
            }
        }

        // FirebaseInstanceId.getToken() can return null before a token has been generated, so
        // callers always receive a non-null string.
        if (pushToken == null)
            pushToken = "";
        return pushToken;
    }

    /**
     * NEW_TASK allows starting from a non-activity context. CLEAR_TASK drops the logged-out
     * session's back stack, main screen included: restart_mainactivity has the sign-in open it again.
     */
    private static void jumpToLogin(Context context) {
        // greenChannel bypasses the router's interceptors, so the login route opens regardless of
        // them.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").greenChannel()
                .withBoolean("restart_mainactivity", true).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation(context);
    }

    /**
     * True only when the device is non-null and its ability list contains the exact entry "AGW". A
     * null device or a null list gives false.
     */
    public static boolean isAgwDevice(Device device) {
        boolean isAGW = false;
        if (device != null) {
            List<String> abilitys = device.getAbility();
            if (abilitys != null) {
                isAGW = abilitys.contains("AGW");
            }
        }
        return isAGW;
    }

    //头像的两个MD5不一致，说明更新了头像
    public static boolean hasAvatarChanged() {
        // TextUtils.equals counts two null MD5 values as equal, so in that case no change is
        // reported.
        return !TextUtils.equals(ProviderLocator.getAccountService().getUserInfo().getUserIcon().lastMD5, ProviderLocator.getAccountService().getUserInfo().getUserIcon().avatarMD5);
    }

    /**
     * UserPrefs is initialized lazily before the account is read. An empty account means nobody is
     * logged in.
     */
    public static boolean isLoggedIn(Context context) {
        if (UserPrefs.getInstance() == null) {
            UserPrefs.init(context);
        }
        return ProviderLocator.getAccountService().getAccount().length() > 0;
    }

    /**
     * A flag counts as shown only if it appears in the guide_for_me_tab array and the preference
     * under the flag plus the user id is true. For example, flag "X" and user 42 read key "X42". A
     * flag missing from the array never counts as shown by the loop.
     */
    public static boolean isGuideShown(String flag) {
        Context context = ProviderLocator.getAppHost().getContext();
        String[] forMeOrderKeys = context.getResources().getStringArray(R.array.guide_for_me_tab);
        int length = forMeOrderKeys != null ? forMeOrderKeys.length : 0;
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        boolean hasShown = false;
        for (String item : forMeOrderKeys) {
            if (TextUtils.equals(item, flag) && preferenceHelper != null
                    && preferenceHelper.getBoolean(String.valueOf(item + ProviderLocator.getUserService().getUserId()))) {
                hasShown = true;
                break;
            }
        }

        // 引导功能未开启时按已展示处理
        return !OemFeatureConfig.getInstance().isGuideSupported() || !OemFeatureConfig.getInstance().isGuideEnabled() || hasShown;
    }

    public static boolean isAndroidMOrLater() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }

    /**
     * Runs on AsyncExecutor. It removes the device's saved prefs and blanks its global value,
     * drops its cache entry and deletes its alarm messages and snapshot files. It then resets
     * panorama and zoom state and posts a device-deleted event when done.
     */
    public static void deleteDevice(Device device) {
        Observable.OnSubscribe<Integer> onSubscribe = new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // device is captured by the async block, so it must stay non-null until the block
                // runs.
                UserPrefs.removeDevice(device.getSN());
                GlobalPrefs.putDeviceValue(device.getSN(), "");
                ProviderLocator.getDeviceService().removeDeviceCache(device.getSN());
                UniChannelLatestMessageInfo.ChildType childType = UniChannelLatestMessageInfo.ChildType.Channel;
                if (isAgwDevice(device)) {
                    childType = UniChannelLatestMessageInfo.ChildType.Ap;
                }
                // The child type goes in as an enum ordinal, so reordering ChildType changes which
                // stored messages are deleted. AGW devices use Ap, all others use Channel.
                AlarmMessageDatabase.getInstance().deleteDeviceMessages(childType.ordinal(), device.getSN());

                deleteDeviceFiles(device);
                PlayHelper.savePanoramaUrl(device.getSN());
                PlayHelper.resetChannelZoomFocus(device.getSN(), 0);

                org.greenrobot.eventbus.EventBus.getDefault().post(new com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent("event_message_device_deleted"));
            }
        };
        AsyncExecutor.execute(onSubscribe);
    }

    /**
     * Snapshots are named by serial number plus channel index. For SN "ABC" with 2 channels it
     * deletes ABC_0.jpg, ABC_1.jpg and then ABC.jpg from the image cache path, and then posts an
     * image-update event.
     */
    public static void deleteDeviceFiles(Device device) {
        String path = AppKeyHelper.getImageCachePath();
            for (int i = 0, count = device.getChannelCount(); i < count; i++) {
                FileUtils.deletePath(path + device.getSN() + "_" + i + ".jpg");
            }
            FileUtils.deletePath(path + device.getSN() + ".jpg");

            EventBus.getDefault().post(new EventMessage(AppConstant.DEVICE_IMAGE_UPDATE) {
            });

    }

    /**
     * Stores the phone type as "Android" plus the release, such as "Android10". If the package
     * lookup fails, the version is stored as an empty string.
     */
    public static void reportAppVersion(Context context) {
        String phoneType = "Android" + Build.VERSION.RELEASE;
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        UserPrefs.setClientInfo(phoneType, version);
    }

    /**
     * Sends the account, token, client type, country and the initiative flag as 1 or 0 to the
     * device API, then sets the app host's server address and type. Any exception inside the try
     * is swallowed, so a failure leaves no trace.
     */
    public static void refreshAccountInfo() {
        String account = ProviderLocator.getAppHost().getAccount();
        boolean isInitiative = OemConfigManager.getInstance().isInitiative();
        String token = ProviderLocator.getAppHost().getToken();
        try {
            DeviceApi deviceService = ProviderLocator.getDeviceApi();
            String country = OemConfigManager.getInstance().getCountry();
            if (deviceService != null) {
                deviceService.updateAccountInfo(account, "phone", "", "", OemConfigManager.getInstance().getClientType(), token, isInitiative ? 1 : 0, country);
            }
            AppHost appHost = ProviderLocator.getAppHost();
            if (appHost != null) {
                appHost.setServerConfig(OemConfigManager.getInstance().getServerAddress(), OemConfigManager.getInstance().getServerType());
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    public static void markGuideShown(String flag) {
        PreferenceHelper.getInstance(ProviderLocator.getAppHost().getContext()).putBoolean(flag + ProviderLocator.getUserService().getUserId(), true);
    }

    /**
     * Every tab view must contain a tab_txt TextView. The current tab gets colour c10 and the rest
     * get c41, so this has to be called again after each tab change.
     */
    public static void setTabTextColors(TabHost tabHost, Context context) {
        TextView textView;
        int count = tabHost.getTabWidget().getChildCount();
        for (int i = 0; i < count; i++) {
            textView = tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_txt);
            if (tabHost.getCurrentTab() == i) {//选中
                textView.setTextColor(context.getResources().getColor(R.color.c10));
            } else {//不选中
                textView.setTextColor(context.getResources().getColor(R.color.c41));
            }
        }
    }

    /**
     * 按类型标志弹出通用对话框
     * @param context
     * @param optionEnum 对话框类型标志
     * @return 返回当前的对话框
     */
    public static CommonDialogFragment showCommonDialog(Activity context, final String optionEnum) {
        FragmentManager fm = context.getFragmentManager();
        Bundle bundle = new Bundle();
        CommonDialogFragment commonDialogFragment = new CommonDialogFragment();
        // The type goes into the bundle under "Flag" for the dialog to read. An unknown type falls
        // to the default case and shows a dialog carrying only that flag.
        bundle.putString("Flag", optionEnum);
        switch (optionEnum) {
            case "openFingerprint":
                // 弹出窗口详细信息
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", context.getResources().getString(R.string.easy4ip_touch_id));
                bundle.putString("commonTips", context.getResources().getString(R.string.touch_id_tip));
                bundle.putString("commonLeftBtnText", context.getResources().getString(R.string.common_cancel));
                bundle.putString("commonRightBtnText", context.getResources().getString(R.string.common_open));
                break;
            case "tryAgain":
                bundle.putInt("commonIcon", R.drawable.touch_id_body_fingerprint);
                bundle.putString("commonTitle", context.getString(R.string.mobile_common_retry));
                bundle.putString("commonTips", context.getString(R.string.plz_verify_touch_id));
                bundle.putString("commonLeftBtnText", context.getString(R.string.common_cancel));
                // The retry and verify prompts pass an empty right button text, and the
                // account-tip and wrong-times prompts pass an empty left one.
                bundle.putString("commonRightBtnText", "");
                break;
            case "verifyFingerprint":
                bundle.putInt("commonIcon", R.drawable.touch_id_body_fingerprint);
                bundle.putString("commonTitle", context.getString(R.string.easy4ip_touch_id));
                bundle.putString("commonTips", context.getString(R.string.plz_verify_touch_id));
                bundle.putString("commonLeftBtnText", context.getString(R.string.common_cancel));
                bundle.putString("commonRightBtnText", "");
                break;
            case "closeFingerprint":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", context.getString(R.string.easy4ip_touch_id));
                bundle.putString("commonTips", context.getString(R.string.sure_to_close_fingerprint));
                bundle.putString("commonLeftBtnText", context.getString(R.string.common_cancel));
                bundle.putString("commonRightBtnText", context.getString(R.string.common_confirm));
                break;
            case "showSettingAccountTip":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", context.getString(R.string.easy4ip_touch_id));
                bundle.putString("commonTips", context.getString(R.string.goto_account_safety_setting_tip));
                bundle.putString("commonLeftBtnText", "");
                bundle.putString("commonRightBtnText", context.getString(R.string.common_i_know));
                break;
            case "settingFingerprint":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", context.getString(R.string.easy4ip_touch_id));
                bundle.putString("commonTips", context.getString(R.string.not_set_touch_id_open));
                bundle.putString("commonLeftBtnText", context.getString(R.string.common_cancel));
                bundle.putString("commonRightBtnText", context.getString(R.string.go_to_setting));
                break;
            case "upTpMaxixumWrongTimes":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", context.getString(R.string.common_hint));
                bundle.putString("commonTips", context.getString(R.string.wrong_times_up_to_maximum));
                bundle.putString("commonLeftBtnText", "");
                bundle.putString("commonRightBtnText", context.getString(R.string.common_confirm));
                break;
            default:
                break;
        }
        commonDialogFragment.setArguments(bundle);
        // The fragment is shown with an empty tag and returned, so the caller keeps the only
        // handle for dismissing it.
        commonDialogFragment.show(fm, "");
        return commonDialogFragment;
    }

    /**
     * Removes only the phone topic and the shared "ALL" topic; the user topic is left subscribed.
     * A null or empty phone becomes "OTHER". For example, prefix "P" and an empty phone
     * unsubscribes encode("P_OTHER") and encode("P_ALL").
     */
    private static void unsubscribeTopics(String phoneToken) {

        if (phoneToken == null)
            phoneToken ="";
        if (phoneToken.length() == 0)
            phoneToken = "OTHER";
        phoneToken = TextUtils2.encode(OemConfigManager.getInstance().getTopicPrefix() + "_" + phoneToken);
        com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic(phoneToken);
        com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic(TextUtils2.encode(OemConfigManager.getInstance().getTopicPrefix() + "_" + "ALL"));
    }

    /**
     * Subscribes three topics, each the encoded form of the prefix, "_" and a part: the user, the
     * phone and "ALL". A null or empty part is replaced by "OTHER", the same rule
     * unsubscribeTopics uses.
     */
    private static void subscribeTopics(String userToken, String phoneToken) {
        Logger2.debug(PUSH_LOG_FLAG, "subscribe Fcm topic...");

        if (userToken == null)
            userToken = "";
        if (phoneToken == null)
            phoneToken = "";

        if (userToken.length() == 0)
            userToken = "OTHER";
        userToken = TextUtils2.encode(OemConfigManager.getInstance().getTopicPrefix() + "_" + userToken);
        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic(userToken);

        if (phoneToken.length() == 0)
            phoneToken = "OTHER";
        phoneToken = TextUtils2.encode(OemConfigManager.getInstance().getTopicPrefix() + "_" + phoneToken);
        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic(phoneToken);
        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic(TextUtils2.encode(OemConfigManager.getInstance().getTopicPrefix() + "_" + "ALL"));
    }

    /**
     * Follows the same decision as getPushToken. Subscribes when FCM is usable under the current
     * strategy and unsubscribes otherwise, so the topics match whether a token would be fetched.
     */
    public static void updatePushTopics(String account, String mobilePhone) {
        if (account == null)
            account = "";

        boolean isSaasPushStrategyFcm = PushUtils.isSaasFcmStrategy(ProviderLocator.getAppHost().getContext());
        if (isSaasPushStrategyFcm) {   //saas strategy is Fcm
            Logger2.debug(PUSH_LOG_FLAG, "saas strategy:Fcm");
            if (PushUtils.isGooglePlayAvailable(ProviderLocator.getAppHost().getContext())
                    && PushUtils.isUserFcmStrategy(ProviderLocator.getAppHost().getContext())) {
                Logger2.debug(PUSH_LOG_FLAG, "GooglePlayService: Yes，"
                        + " userPushStrategy: Fcm ");
                subscribeTopics(account, mobilePhone);
            } else {   //  Fcm is not available
                Logger2.debug(PUSH_LOG_FLAG, "cancel google topic ");
                unsubscribeTopics(mobilePhone);
            }
        } else {
            Logger2.debug(PUSH_LOG_FLAG, "saas strategy:");
            if (PushUtils.isGooglePlayAvailable(ProviderLocator.getAppHost().getContext())) {  //playservice is yes
                Logger2.debug(PUSH_LOG_FLAG, "GooglePlayService: Yes，"
                        + "  Phone: No ");
                subscribeTopics(account, mobilePhone);
            } else {   //  playservice is not available
                Logger2.debug(PUSH_LOG_FLAG, "cancel google topic ");
                unsubscribeTopics(mobilePhone);
            }
        }
    }

    // ---- Names the screens use for the helpers above.

    /** Whether the guide or tip of this flag was shown to the current user; see isGuideShown. */
    public static boolean isTipRead(String flag) {
        return isGuideShown(flag);
    }

    /**
     * Same result as isGuideShown.
     */
    public static boolean isFlagSet(String flag) {
        return isGuideShown(flag);
    }

    /** See markGuideShown. */
    public static void setGuideShown(String flag) {
        markGuideShown(flag);
    }

    /** Ends the session and opens the login screen; see logout. */
    public static void gotoLogin(Context context, boolean clearAccount) {
        logout(context, clearAccount);
    }

    /**
     * Same as logout, including the jump to the login screen.
     */
    public static void clearSession(Context context, boolean clearAccount) {
        logout(context, clearAccount);
    }

    /** Colours the tab titles after a tab change; see setTabTextColors. */
    public static void onTabChanged(TabHost tabHost, Context context) {
        setTabTextColors(tabHost, context);
    }

    /** Shows the common dialog of this type; see showCommonDialog. */
    public static CommonDialogFragment showTip(Activity activity, String optionEnum) {
        return showCommonDialog(activity, optionEnum);
    }

    /** Whether the permission is granted; always true before Android M. */
    public static boolean hasPermission(Context context, String permission) {
        // Unlike checkPermission, a null context counts as granted and the target SDK is not
        // consulted.
        if (!isAndroidMOrLater() || context == null) {
            return true;
        }
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** A non-empty value, such as a push token. */
    public static boolean isValid(String value) {
        return !TextUtils.isEmpty(value);
    }

    /**
     * The online state of a device changed: the device list is told to refresh, as after coming
     * back to the device tab.
     */
    public static void updateDevice(Device device) {
        // The device is only checked for null; any non-null device posts the same pull-down
        // refresh event.
        if (device == null) {
            return;
        }
        EventBus.getDefault().post(new EventMessage(com.mm.android.mobilecommon.common.LCConfiguration.pullDown2Refresh) {
        });
    }
}
