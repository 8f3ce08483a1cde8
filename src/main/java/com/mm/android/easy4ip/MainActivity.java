package com.mm.android.easy4ip;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.common.baseclass.EventMessage;
import com.mm.android.devicehomemodule.p_home.DeviceHomeFragment;
import com.mm.android.easy4ip.me.myprofile.ModifyCountryActivity;
import com.mm.android.easy4ip.me.p_geofence.GeofenceDataStore;
import com.mm.android.easy4ip.me.p_geofence.GeofenceManager;
import com.mm.android.easy4ip.me.p_geofence.GeofenceRegion;
import com.mm.android.easy4ip.me.settings.FeedbackActivity;
import com.mm.android.easy4ip.me.settings.UserExperienceDialog;
import com.mm.android.easy4ip.me.MeFragment;
import com.mm.android.easy4ip.services.MultiLoginListenerService;
import com.mm.android.easy4ip.share.utils.AppSessionHelper;
import com.mm.android.easy4ip.share.utils.AppVersionChecker;
import com.mm.android.easy4ip.share.views.MyCustomScrollViewPager;
import com.mm.android.easy4ip.tabs.TabChangeHandler;
import com.mm.android.easy4ip.tabs.TabChangeListener;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.params.ServiceAddressInfo;
import com.mm.android.messagemodule.ui.mvp.view.MessageListFragment;
import com.mm.android.messagemodule.utils.MessageJsonParser;
import com.mm.android.messagemodule.utils.MessageReportUtils;
import app.startup.SdkInitializer;
import app.prefs.AppKeyHelper;
import app.prefs.UserPrefs;
import app.provider.ProviderLocator;
import app.device.util2.DeviceHelper;
import app.resource.ErrorCodeHelper;
import app.core.base.ui.tab.MainTabHelper;
import app.core.base.user.flag.RequestFlags;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.dialog.ListDialog;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.CloudStorageEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceShareCountEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginOutEvent;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.mm.android.mobilecommon.eventbus.event.TalkEvents;
import com.mm.android.mobilecommon.eventbus.event.UpdateCloudStorageEvent;
import com.mm.android.mobilecommon.eventbus.event.UpdateDeviceShareStateEvent;
import com.mm.android.mobilecommon.eventbus.event.account.AccountRefreshEvent;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintEvent;
import com.mm.android.mobilecommon.eventbus.event.account.GotoUserLoginEvent;
import com.mm.android.mobilecommon.eventbus.event.account.ReLoginEvent;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.ErrorFilter;
import com.mm.android.mobilecommon.utils.ErrorReporter;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.fingerPrint.FingerprintNavigator;
import com.mm.android.usermodule.provider.UserManager;
import com.mm.android.yale.R;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2PLoginManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import rx.Subscriber;

@Route(path = "/app/activity/MainActivity")
public class MainActivity extends BaseFragmentActivity implements TabChangeListener {
    private ImageView messageTabIcon;
    private ImageView meTabIcon;

    private Class[] tabFragments = new Class[]{
            DeviceHomeFragment.class,
            MessageListFragment.class,
            MeFragment.class
    };
    private int[] tabTitles = new int[]{
            R.string.mobile_common_device,
            R.string.tab_message_text,
            R.string.tab_me_text
    };
    private int[] tabIcons = new int[]{
            R.drawable.device_tab_selector,
            R.drawable.message_tab_selector,
            R.drawable.me_tab_selector
    };
    private MultiLoginConnection multiLoginConnection;
    Handler handler = new Handler();

    private int loginRequestCode = 1;
    private int countryRequestCode = 2;

    MyCustomScrollViewPager viewPager;
    private TabHost tabHost;
    TabChangeHandler tabAdapter;
    LayoutInflater layoutInflater;
    private int currentTab = 0;
    private int userExperienceRetryCount = 1;

    /**
     * Each reply that is not 1 increases the counter. Starting from 1, the first two failures make
     * it 2 and 3, and each of those triggers another attempt. So when every reply fails, at most
     * three attempts are made. The counter is never reset for the life of this activity.
     */
    private void reportUserExperienceWithRetry() {
        ProviderLocator.getAppProvider().setUserExperienceEnable(true, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (msg.what != 1) {
                    userExperienceRetryCount++;
                } else {
                    return;
                }

                if (userExperienceRetryCount > 1 && userExperienceRetryCount < 4) {
                    reportUserExperienceWithRetry();
                }
            }
        });
    }

    ConnectivityReceiver connectivityReceiver;
    private static String lastNetworkType;

    private void refreshDeviceStatus(String sn) {
        ProviderLocator.getDeviceCacheManager().updateDeviceStatus(sn, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
            }
        });
    }

    private void onNetworkChanged() {
        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(this);
        if (!isNetworkAvailable) {
            P2PLoginManager.getInstance().onNetworkDisconnected();
            ErrorReporter.reportNetworkState(false, lastNetworkType, "null");
        }
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        if (net != null) {
            if (net.isConnected()) {
                P2PLoginManager.getInstance().onNetworkConnected();

                if (lastNetworkType != null) {
                    if (lastNetworkType.equals("WIFI")) {
                        if (!net.getTypeName().equals("WIFI")) {
                            // Leaving Wi-Fi for another network re-arms the mobile-data tips for
                            // live view, talk and playback, so each can warn the user again.
                            TalkEvents.liveMobileTip = true;
                            TalkEvents.talkMobileTip = true;
                            TalkEvents.playbackMobileTip = true;
                        } else {
                            // 150ms内重复的Wi-Fi广播忽略
                            if (System.currentTimeMillis() - lastWifiSwitchTime < 150) {
                                lastWifiSwitchTime = 0;
                                return;
                            } else {
                                lastWifiSwitchTime = System.currentTimeMillis();
                            }
                        }
                    } else {
                        if (net.getTypeName().equals("WIFI")) {
                            if (System.currentTimeMillis() - lastWifiSwitchTime < 150) {
                                lastWifiSwitchTime = 0;
                                return;
                            } else {
                                lastWifiSwitchTime = System.currentTimeMillis();
                            }
                        }
                    }
                } else {
                    // On the first connection after startup or after a disconnect, there is no
                    // previous type. In that case the mobile tips are re-armed whenever the
                    // network is not Wi-Fi.
                    if (!net.getTypeName().equals("WIFI")) {
                        TalkEvents.liveMobileTip = true;
                        TalkEvents.talkMobileTip = true;
                        TalkEvents.playbackMobileTip = true;
                    }
                }

                ErrorReporter.reportNetworkState(true, lastNetworkType, net.getTypeName());
                // lastNetworkType is static, so the previous type survives when the activity is
                // recreated. It is null whenever there is no connected network.
                lastNetworkType = net.getTypeName();
            } else {
                ErrorReporter.reportNetworkState(false, lastNetworkType, "null");
                lastNetworkType = null;
            }
        } else {
            ErrorReporter.reportNetworkState(false, lastNetworkType, "null");
            lastNetworkType = null;
        }
    }

    private Subscriber<Integer> unreadSubscriber = new Subscriber<Integer>() {
        @Override
        public void onNext(Integer integer) {
            updateMessageTabIcon();
        }

        @Override
        public void onCompleted() {
            updateMessageTabIcon();
        }

        @Override
        public void onError(Throwable throwable) {
            updateMessageTabIcon();
        }
    };

    /**
     * The startup dialogs run as a chain. Each check returns true when it opens a dialog, which
     * stops the later checks. The bind-email and country dialogs restart the chain from the next
     * step when the user cancels or returns from the screen they open. checkAppUpdate always
     * returns false, so checkNotifications runs right after it.
     */
    private void checkStartupDialogs() {
        if (checkRegisterUserExperience()) return;
        if (checkBindEmailDialog()) return;
        checkAfterBindEmail();
    }

    /**
     * The chain from the country check on, where cancelling the bind-email dialog or returning
     * from its screen restarts it.
     */
    private void checkAfterBindEmail() {
        if (checkCountrySetting()) return;
        if (checkAppUpdate()) return;
        checkNotifications();
    }

    /**
     * A new app version resets both rate-prompt flags, so both prompts can appear again after an
     * upgrade. initialize calls this before checkRateDialog.
     */
    private void checkAppVersionChange() {
        if (!ProviderLocator.getAppProvider().getAppVersion().equalsIgnoreCase(PreferenceHelper.getInstance(this).getString("APP_VERSION"))) {
            PreferenceHelper.getInstance(this).putString("APP_VERSION", ProviderLocator.getAppProvider().getAppVersion());
            PreferenceHelper.getInstance(this).putBoolean("RATE_IMOU_FIRST_SHOW_TAG", false);
            PreferenceHelper.getInstance(this).putBoolean("RATE_IMOU_SECOND_SHOW_TAG", false);
        }
    }

    private void checkRateDialog() {
        if (!OemConfigManager.getInstance().isRateEnabled()) {
            return;
        }
        // The first-login time is stored only once, the first time the stored value is 0.
        // checkRateDialog must run before isLoginOverHalfYear, or the elapsed time would be
        // measured from 0.
        if (PreferenceHelper.getInstance(this).getLong("NEW_IMOU_FIRST_SUCCESS_LOGIN_FLAG") == 0) {
            PreferenceHelper.getInstance(this).putLong("NEW_IMOU_FIRST_SUCCESS_LOGIN_FLAG", System.currentTimeMillis());
            Logger2.debug("32752", "NEW_IMOU_FIRST_SUCCESS_LOGIN_FLAG time -> " + System.currentTimeMillis() + " after format  ->" + DateUtils.format(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss"));
        }

        // The second rate prompt is shown at most once. Its flag is set before the dialog opens,
        // and it is cleared again only when the app version changes.
        if (!PreferenceHelper.getInstance(this).getBoolean("RATE_IMOU_SECOND_SHOW_TAG")) {
            if (isLoginOverHalfYear()) {
                PreferenceHelper.getInstance(this).putBoolean("RATE_IMOU_SECOND_SHOW_TAG", true);
                showRateDialog();
            }
        }
    }

    /**
     * 登陆是否成功过半年
     */
    private boolean isLoginOverHalfYear() {
        Logger2.debug("32752", "login again time -> "
                + System.currentTimeMillis() + " after format  ->"
                + DateUtils.format(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss")
                + " isOverHalfYear ->" + String.valueOf((System.currentTimeMillis() - PreferenceHelper.getInstance(this).getLong("NEW_IMOU_FIRST_SUCCESS_LOGIN_FLAG")) / 180L / 86400000L >= 1L));
        // This is true once 180 days have passed since the first recorded login. For example,
        // 15,552,000,000 ms elapsed / 180 / 86,400,000 = 1. Integer division means 179.9 days
        // still gives 0.
        return (System.currentTimeMillis() - PreferenceHelper.getInstance(this).getLong("NEW_IMOU_FIRST_SUCCESS_LOGIN_FLAG")) / 180L / 86400000L >= 1L;

    }

    private void loadMessageUnread() {
        ProviderLocator.getMessageProvider().loadUnreadCount(unreadSubscriber, false, true);
    }

    private void clearMessages() {
        MessageReportUtils.clear();
    }

    private void updateMeTabIcon() {
        boolean result = AppSessionHelper.isTipRead("userExperiencePlan");
        if (result) {
            meTabIcon.setImageResource(R.drawable.me_tab_selector);
        } else {
            meTabIcon.setImageResource(R.drawable.me_tab_unread_selector);
        }
    }

    private void showBindEmailDialog() {
        BaseDialogFragment dialog = new MessageDialog.Builder(this)
                .setTitle5(R.string.user_account_info_please_bind_email_for_normal_use)
                .setLeftButton(R.string.common_cancel, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int position, boolean checkedState) {
                        checkAfterBindEmail();
                    }
                })
                .setRightButton(R.string.user_account_info_bind, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int position, boolean checkedState) {
                        UserChangeActivity.startForResult(MainActivity.this, RequestFlags.combine(1073741824, 3), loginRequestCode);
                    }
                }).build();
        dialog.show(getSupportFragmentManager(), null);
    }

    private void updateMessageTabIcon() {
        if (MessageReportUtils.getUnreadCount() != 0) {
            messageTabIcon.setImageResource(R.drawable.message_tab_unread_selector);
        } else {
            // tabIcons[1] is the normal message icon. The unread variant is used while any unread
            // count is non-zero.
            messageTabIcon.setImageResource(tabIcons[1]);
        }
    }

    private View createTabView(final int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_main, null);
        ImageView imgTab = view.findViewById(R.id.tab_img);
        TextView txtTab = view.findViewById(R.id.tab_txt);
        txtTab.setText(getString(tabTitles[index]));
        if (index == 1) {
            messageTabIcon = imgTab;
        } else if (index == 2){
            meTabIcon = imgTab;
        }
        imgTab.setImageResource(tabIcons[index]);
        return view;
    }

    private void gotoAccountSafety() {
        ProviderLocator.getAccountProvider().gotoAccountSafety(true);
    }

    /**
     * 检测注册的用户体验计划开关
     */
    private void reportUserExperienceStatus() {
        if (!OemConfigManager.getInstance().isUserExperienceEnabled()) {
            return;
        }
        // After a fresh registration, the user-experience dialog handles consent, so the automatic
        // sync is skipped.
        if (PreferenceHelper.getInstance(this).getBoolean("REGISTER_SUCCESS_JOIN_UE_PLAN")) {
            return;
        }
        // On the first run the plan is switched on at the server. On later runs the server state
        // is read and mirrored locally. The first-run flag is cleared before the request, so a
        // failed request is not retried.
        boolean result = PreferenceHelper.getInstance(this).getBoolean("IS_FIRST_REPORT_USER_EXPERIENCE", true);
        if (result) {
            PreferenceHelper.getInstance(this).putBoolean("IS_FIRST_REPORT_USER_EXPERIENCE", false);
        }
        if (result) {
            ProviderLocator.getAppProvider().setUserExperienceEnable(true, new ErrorHandler() {
                @Override
                public void handleError(Message msg) {
                    if (msg.what == 1) {
                        ProviderLocator.getAccountProvider().setUserExperienceState(MainActivity.this, true);
                        Logger2.debug("32752", "TestActivity first In & user experience is on -> setUserExperienceProjectEnable success");
                    } else {
                        Logger2.debug("32752", "TestActivity first In & user experience is on -> setUserExperienceProjectEnable failed and ignore");
                    }
                }
            });
        } else {
            ProviderLocator.getAppProvider().getUserExperienceEnable(new ErrorHandler() {
                @Override
                public void handleError(Message msg) {
                    if (msg.what == 1) {
                        boolean status = (boolean) msg.obj;
                        ProviderLocator.getAccountProvider().setUserExperienceState(MainActivity.this, status);
                        Logger2.debug("32752", "TestActivity not first In -> getUserExperienceProjectEnable success status:" + String.valueOf(((boolean) msg.obj)));
                    } else {
                        Logger2.debug("32752", "TestActivity not first In -> getUserExperienceProjectEnable failed");
                    }

                }
            });
        }
    }

    private void handleDeepLink(final Intent intent) {
        if (intent == null) {
            return;
        }

        // A deep link is dropped when nobody is logged in; the user is sent to login instead.
        if (!ProviderLocator.getAccountProvider().isLogin()) {
            AppSessionHelper.gotoLogin(this, false);
            return;
        }

        String productId = intent.getStringExtra("deep_link_channel_id");
        String deviceId = intent.getStringExtra("deep_link_device_id");
        if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(deviceId)) {
            DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, productId);
            if (channel != null) {
                // A shared channel uses play type 1 and an owned one uses 4. The play type is part
                // of the channel UUID passed to the player.
                int playType = channel.isShared() ? 1 : 4;
                String channelId = DeviceHelper.getChannelUuid(deviceId, productId, playType);
                Bundle destBundle = new Bundle();
                destBundle.putString("CHANNEL_UUID", channelId);
                destBundle.putBoolean("IS_VIDEO_ONLINE", true);
                destBundle.putBoolean("is_go_live_share", false);
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(destBundle).greenChannel().navigation();
            } else {
                showToastRes(R.string.device_channel_not_exist);
            }
            ErrorHandler handler = new ErrorHandler() {
                @Override
                public void handleError(Message msg) {
                }
            };
            // The deep-link state is updated whether or not the channel was found.
            ProviderLocator.getAccountProvider().updateDeepLinkState(handler);
        }

        if (intent.getExtras() != null && intent.getExtras().containsKey("is_push")) {
            handlePushMessage(getIntent().getExtras());
        }
    }

    private void handlePushMessage(Bundle bundle) {
        if (bundle == null) return;
        boolean isPush = bundle.getBoolean("isPush");
        if (!isPush) {
            return;
        }

        UniMessageInfo messageInfo = (UniMessageInfo)bundle.getSerializable("message");
        if (messageInfo == null) return;
        long notifyTime = bundle.getLong("MESSAGE_NOTIFY_TIME");

        boolean talkCall = bundle.getBoolean("talkCallId", false);
        // A talk call that is more than 30 s old, or any talk call in debug mode, is opened as a
        // motion alarm through the general path below. A fresh talk call opens the call directly.
        if (talkCall) {
            if (System.currentTimeMillis() - notifyTime > 30000L || LCConfiguration.debugMode) {
                // This cast requires talk-call pushes to carry a UniAlarmMessageInfo.
                UniAlarmMessageInfo alarmMessageInfo = (UniAlarmMessageInfo) messageInfo;
                alarmMessageInfo.setAlarmMessageType(UniAlarmMessageType.videoMotion.name());
            } else {
                ProviderLocator.getMessageProvider().openMessage(messageInfo, bundle.getBoolean("isAp", false));
                return;
            }
        }

        boolean mSOSAlarm = bundle.getBoolean("sosAlarm", false);
        if (mSOSAlarm) {
            // An SOS alarm less than 90 s old opens straight away and skips finishing the SOS and
            // call pages. Older SOS alarms fall through to the general path.
            if (System.currentTimeMillis() - notifyTime < 90000L) {
                ProviderLocator.getMessageProvider().openMessage(messageInfo, false);
                return;
            }
        }

        // Any open SOS or call page is closed before the message is shown, so the two do not
        // stack.
        EventBus.getDefault().post(new FinishCallEvent("event_message_finish_sos_page"));
        EventBus.getDefault().post(new FinishCallEvent("event_message_finish_call_page"));
        ProviderLocator.getMessageProvider().openMessage(messageInfo, bundle.getBoolean("isAp", false));
    }

    private void initialize() {
        Easy4ipApplication.isDebug = true;

        increaseLoginCount();

        // A start from a push or from the splash screen is passed to initSdk. On a plain start,
        // the service addresses are refreshed and the push token is re-registered. Otherwise the
        // region is updated from the location, and addresses and push config are refreshed only
        // when the server reports a change (msg.obj true).
        boolean fromPush = false;
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("isPush", false)) {
            fromPush = true;
        }
        boolean fromSplash = getIntent().getBooleanExtra("splash2Main", false);

        SdkInitializer.getInstance().initSdk(this, fromPush || fromSplash);

        if (!fromPush && !fromSplash) {
            updateServiceAddress();

            if (!TextUtils.isEmpty(AppSessionHelper.getPushToken())) {
                UniUserInfo info = ProviderLocator.getAccountProvider().getUserInfo();
                if (info != null) {
                    AppSessionHelper.updatePushTopics(info.getPreCountry(), info.getCountry());
                }
                ProviderLocator.getPushConfigProvider().registerPushToken(new ErrorHandler() {
                    @Override
                    public void handleError(Message msg) {
                        if (msg.what == 1) {
                            UserPrefs.setPhoneIdSent(true);
                        }
                    }
                });
            }
        } else {
            // The location array holds longitude at index 0 and latitude at index 1.
            double[] location = AppUtils.getLocation(this);
            double longitude = location[0];
            double latitude = location[1];
            ProviderLocator.getAccountProvider().updateRegionByLocation(longitude, latitude, new ErrorHandler() {
                @Override
                public void handleError(Message msg) {
                    if (msg.what == 1) {
                        if ((boolean)msg.obj) {
                            updateServiceAddress();
                            ProviderLocator.getPushConfigProvider().refreshPushConfig();
                        }
                    } else {
                        final BusinessException mBusinessException = (BusinessException)msg.obj;
                    }
                }
            });
        }

        multiLoginConnection = new MultiLoginConnection();
        Intent intent = new Intent();
        intent.setClass(this, MultiLoginListenerService.class);
        // This binding must be undone by unbindService in onDestroy. The connection callbacks do
        // nothing; binding only keeps the service running while this activity lives.
        bindService(intent, multiLoginConnection, BIND_AUTO_CREATE);

        // tabAdapter and the inflater must exist before setupTabs. The tab icons that setupTabs
        // creates must exist before updateMeTabIcon and the unread-count callbacks touch them.
        tabAdapter = new TabChangeHandler(this);
        layoutInflater = LayoutInflater.from(this);
        setupTabs();


        // Local unread counts are cleared before the reload, so the message badge reflects only
        // the fresh count.
        clearMessages();

        refreshMessageCount();

        reportUserExperienceStatus();

        checkStartupDialogs();


        registerConnectivityReceiver();

        updateMeTabIcon();
        checkAppVersionChange();
        checkRateDialog();
        // The listener is registered before updateGeofence so that onReady can add the stored
        // region once the manager connects. onPause clears it again.
        GeofenceManager.getInstance().setConnectedListener(geofenceListener);
        updateGeofence();
        if (OemConfigManager.getInstance().isAdvertiseEnabled()) {
            ProviderLocator.getAdvertiseProvider().loadAdvertise();
            loadChannelList();
        }

        // On API 29 and higher, AppKeyHelper.init runs on its own thread instead of blocking
        // onCreate.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            new InitThread().start();
        }
    }

    /**
     * This is static so that the thread holds no reference to the activity.
     */
    static class InitThread extends Thread {
        @Override
        public void run() {
            super.run();

            AppKeyHelper.init();
        }
    }

    private boolean checkCountrySetting() {
        UniUserInfo userInfo = ProviderLocator.getAccountProvider().getUserInfo();
        // The country prompt shows only while the account has no country. Cancel goes on to the
        // notification check, and the settings screen returns through countryRequestCode.
        boolean show = userInfo != null && TextUtils.isEmpty(userInfo.getCountry());
        if (show) {
            final BaseDialogFragment dialog = new MessageDialog.Builder(this)
                    .setTitle5(R.string.country_tip_title)
                    .setMessage(R.string.country_tip_content)
                    .setLeftButton(R.string.common_cancel,
                            new MessageDialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick(MessageDialog dialog, int position,
                                                          boolean checkedState) {
                                    checkNotifications();
                                }
                            })
                    .setRightButton(R.string.go_to_setting,
                            new MessageDialog.ButtonClickListener() {
                                @Override public void onButtonClick(MessageDialog dialog, int position,
                                                  boolean checkedState) {
                                    Intent intent = new Intent();
                                    intent.putExtra("ACCOUNT_COUNTRY_CODE", "");
                                    intent.setClass(MainActivity.this, ModifyCountryActivity.class);
                                    startActivityForResult(intent, countryRequestCode);
                                }
                            }).build();
            dialog.show(getSupportFragmentManager(), null);
        }
        return show;
    }

    private void checkFingerprint() {
        // The guide is posted to the main thread queue, so it starts after the current event has
        // been handled.
        handler.post(new Runnable() {
            @Override
            public void run() {
                FingerprintNavigator.startGuide(MainActivity.this, "third");
            }
        });
    }

    private void registerConnectivityReceiver() {
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.mm.android.easy4ip.NotificationClickReceiver");
        // On API 33 and higher the receiver is registered as not exported; below, it takes the
        // signature permission this app holds. The custom notification-click action must
        // therefore be broadcast from within this app.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(connectivityReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(connectivityReceiver, intentFilter, "com.mm.android.easy4ip.permission.APP_BROADCAST", null);
        }
    }

    private void checkFingerprintAgain() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FingerprintNavigator.startGuide(MainActivity.this, "second");
            }
        });
    }

    /**
     * 检测注册的用户体验计划开关
     */
    private boolean checkRegisterUserExperience() {
        boolean result = PreferenceHelper.getInstance(this).getBoolean("REGISTER_SUCCESS_JOIN_UE_PLAN");
        if (result) {
            showUserExperienceDialog();
        }
        return result;
    }

    private void setupTabs() {
        viewPager = findViewById(R.id.pager);
        // The page limit equals the tab count, so all three fragments stay alive when switching
        // tabs.
        viewPager.setOffscreenPageLimit(tabFragments.length);

        tabHost = findViewById(android.R.id.tabhost);
        tabHost.setup();

        MainTabHelper mainTabHelper = new MainTabHelper(this, tabHost, viewPager, tabAdapter);
        for (int i = 0, size = tabFragments.length; i < size; i++) {
            // Tab tags are the indexes "0", "1" and "2". createTabView captures the message and
            // "me" icons by these same indexes.
            mainTabHelper.addTab(tabHost.newTabSpec("" + i).setIndicator(createTabView(i)), tabFragments[i], null);
        }

        tabHost.getTabWidget().setDividerDrawable(null);
    }

    @Override
    public void selectTab(int index) {
        tabHost.setCurrentTab(index);
        viewPager.setCurrentItem(index);
        currentTab = index;

        AppSessionHelper.onTabChanged(tabHost, this);
    }

    public void refreshMessageCount() {
        ProviderLocator.getMessageProvider().loadUnreadCount(unreadSubscriber, true, true);
    }

    public void loadChannelList() {
        ErrorHandler channelListHandler = new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (msg.what == 1) {
                    List channels = (List) msg.obj;
                    ProviderLocator.getAdvertiseProvider().setChannelList(channels);
                }
            }
        };

        ProviderLocator.getAdvertiseProvider().getChannelList(channelListHandler);
    }

    public void updateGeofence() {
        List<String> emails = new ArrayList<>();
        emails.add(UserManager.getInstance().getEmail2());
        ProviderLocator.getAccountProvider().getGeofencePresets(emails, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (msg.what == 1) {
                    GeofenceDataStore.getInstance().setPresetInfo((GeofencePresetInfo)msg.obj);
                    // Each successful fetch resets the stored geofence state to "leave" for this
                    // email. Geofencing then runs only while presets exist, and the outcome is
                    // posted as a boolean event.
                    PreferenceHelper.getInstance(MainActivity.this).putString(UserManager.getInstance().getEmail2() + "GEOFENCE_STATE", "leave");
                    if (GeofenceDataStore.getInstance().hasPreset()) {
                        GeofenceManager.getInstance().connect();
                        EventBus.getDefault().post(true);
                    } else {
                        GeofenceManager.getInstance().removeGeofences();
                        GeofenceManager.getInstance().disconnect();
                        EventBus.getDefault().post(false);
                    }
                }
            }
        });
    }

    /**
     * 新版本升级
     */
    public void showUpgradeDialog(final AppVersionInfo appVersionInfo) {
        MessageDialog.Builder builder = new MessageDialog.Builder(this)
                .setTitle5(R.string.mobile_common_app_upgrade)
                .setMessage(appVersionInfo.getUpdateInfo())
                .setRightButton(R.string.mobile_common_upgrade, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, final int position, final boolean checkedState) {
                        // A ticked "don't remind" box stops future update prompts, whichever
                        // button is pressed.
                        if (checkedState) {
                            PreferenceHelper.getInstance(MainActivity.this).putBoolean("APP_UPDATE_NEVER_REMIND", true);
                        }

                        AppUtils.openAppMarket(MainActivity.this);

                        // A forced upgrade cannot be dismissed and has no "later" button. Pressing
                        // upgrade opens the market and then ends the process.
                        if (appVersionInfo.isForceUpgrade()) {
                            finish();
                            System.exit(0);
                        }
                    }
                });
        if (appVersionInfo.isForceUpgrade()) {
            builder.setCancelable(false);
        } else {
            builder.setCheckBoxText(R.string.mobile_common_not_remind_tip)
                    .setCancelable(true)
                    .setLeftButton(R.string.mobile_common_later, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, final int position, final boolean checkedState) {
                            if (checkedState) {
                                PreferenceHelper.getInstance(MainActivity.this).putBoolean("APP_UPDATE_NEVER_REMIND", true);
                            }
                        }
                    });
        }
        BaseDialogFragment dialog = builder.build();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    private long lastWifiSwitchTime = 0;

    private static class MultiLoginConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    }

    /**
     * These resume the startup dialog chain. Returning from the bind-email screen goes on to the
     * country check, and returning from the country screen goes on to notifications.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == loginRequestCode) {
            checkAfterBindEmail();
        } else if (requestCode == countryRequestCode) {
            checkNotifications();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initialize();
        // Push extras are handled after initialize, so the SDK and providers are set up before a
        // message is opened.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("isPushStart")) {
                handlePushMessage(getIntent().getExtras());
            }
        }
        handleDeepLink(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Easy4ipApplication.isDebug = false;
        UserPrefs.setLogEnable(false);
        // This undoes the bindService and registerReceiver calls made in initialize.
        unbindService(multiLoginConnection);
        multiLoginConnection = null;
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        // The subscriber is unsubscribed and dropped. An unsubscribed RxJava Subscriber cannot
        // receive further events.
        if (unreadSubscriber != null) {
            if (!unreadSubscriber.isUnsubscribed()) {
                unreadSubscriber.unsubscribe();
            }
            unreadSubscriber = null;
        }

        ProviderLocator.getMessageProvider().release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the task to the background instead of finishing, so the main screen and
            // its services stay alive.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onLoginOutEvent(LoginOutEvent event) {
        // This is ignored when already logged out, so repeated logout events do not open login
        // twice.
        if (!ProviderLocator.getAccountProvider().isLogin()) {
            return;
        }

        // A code of -2 forces a logout. A code of -1 means the error code is carried in the
        // message text. Any other code maps directly to a tip. Every case ends at the login
        // screen.
        int code = event.getCode();
        String message = event.getMessage();
        if (code == -2) {
            ProviderLocator.getAccountProvider().logout(null);
        } else if (code == -1) {
            showToastRes(ErrorCodeHelper.getErrorTip(ErrorFilter.parseCode(message)));
        } else {
            showToastRes(ErrorCodeHelper.getErrorTip(code));
        }
        AppSessionHelper.gotoLogin(this, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == null || event.getEventName() == null) return;

        if (event instanceof AccountRefreshEvent) {
            EventBus.getDefault()
                    .post(new RefreshEvent(RefreshEvent.REFRESH_ACCOUNT) {
                    });
        } else if (event instanceof DeviceEvent) {
            String sn = event.getEventName();
            Device device = DeviceManager.getInstance().getDevice(sn);
            if (device == null) return;
            AppSessionHelper.updateDevice(device);
        } else if (event instanceof FinishCallEvent) {
            String eventName = event.getEventName();
            if ("event_message_unread_change".equals(eventName)) {
                loadMessageUnread();
            } else if ("event_message_pushcenter_unread_change".equals(eventName)) {
                updateMessageTabIcon();
            } else if ("event_message_new_alarm_message".equals(eventName)
                    || "event_message_new_personal_message".equals(eventName)
                    || "event_message_new_system_message".equals(eventName)
                    || "event_message_new_video_message".equals(eventName)
                    || "event_message_new_nice_day".equals(eventName)
                    || "event_message_on_offline".equals(eventName)) {
                String msg = (String) ((FinishCallEvent) event).getContent();
                Logger2.debug("32752", "TestActivity new message content ->" + msg);
                String type = "";
                if (!TextUtils.isEmpty(msg)) {
                    try {
                        MessageJsonParser parser = new MessageJsonParser.Builder(msg).build();
                        type = parser.getType();
                        // Each new message raises the unread count of its category before the tab
                        // icon is updated.
                        MessageReportUtils.addUnread(MessageReportUtils.getMessageCategory(parser.getType()));
                        // Arm-mode and online/offline messages change device state, so that
                        // device's status is refreshed from the server.
                        if (UniAlarmMessageType.Home.name().equalsIgnoreCase(parser.getType())
                                || UniAlarmMessageType.Disarm.name().equalsIgnoreCase(parser.getType())
                                || UniAlarmMessageType.Away.name().equalsIgnoreCase(parser.getType())
                                || UniAlarmMessageType.online.name().equalsIgnoreCase(parser.getType())
                                || UniAlarmMessageType.offline.name().equalsIgnoreCase(parser.getType())) {
                            refreshDeviceStatus(parser.getDeviceId());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                updateMessageTabIcon();
                if (UniAlarmMessageType.deviceShare.name().equalsIgnoreCase(type)) {
                    EventBus.getDefault()
                            .post(new RefreshEvent(RefreshEvent.REFRESH_DEVICE_LIST) {
                            });
                }
                if (UniAlarmMessageType.unbindDevice.name().equalsIgnoreCase(type)) {
                    EventBus.getDefault()
                            .post(new RefreshEvent(RefreshEvent.REFRESH_DEVICE_LIST) {
                            });
                }
            } else if("pay_success".equalsIgnoreCase(eventName)) {
                Bundle bundle = ((FinishCallEvent)event).getExtras();
                if(bundle != null) {
                    // A missing serial number defaults to "" and a missing channel index to "0".
                    String SN = bundle.getString("DEVICE_SNCODE", "");
                    String channelIndex = bundle.getString("CHANNEL_INDEX","0");
                    ProviderLocator.getDeviceCacheManager().updateChannelStorageStatus(SN, channelIndex, DHChannel.StorageStatus.using.name(), "");
                    EventBus.getDefault().post(new CloudStorageEvent());
                }
            }
        } else if ("userExperiencePlan".equalsIgnoreCase(event.getEventName())) {
            updateMeTabIcon();
        } else if ("RATE_IMOU_FIRST_SHOW_TAG".equalsIgnoreCase(event.getEventName())) {
            if (!OemConfigManager.getInstance().isRateEnabled()) {
                return;
            }
            if (!PreferenceHelper.getInstance(this).getBoolean("RATE_IMOU_FIRST_SHOW_TAG")) {
                showRateDialog();
                PreferenceHelper.getInstance(this).putBoolean("RATE_IMOU_FIRST_SHOW_TAG", true);
            }
        }
    }
    private GeofenceManager.ConnectedListener geofenceListener = new GeofenceManager.ConnectedListener() {
        @Override
        public void onReady() {
            // Geofences are added only when a stored region exists.
            GeofenceRegion region = GeofenceDataStore.getInstance().getLocationInfo();
            if (region != null) {
                GeofenceManager.getInstance().addGeofence(region);
                GeofenceManager.getInstance().addGeofences();
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one so later getIntent calls see it.
        setIntent(intent);

        handleDeepLink(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GeofenceManager.getInstance().setConnectedListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GeofenceManager.getInstance().setConnectedListener(geofenceListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReLogin(ReLoginEvent event) {
        AppSessionHelper.gotoLogin(this, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvGotoUserLoginEvt(GotoUserLoginEvent event) {
        AppSessionHelper.gotoLogin(this, false);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This restores the tab saved under "pos" in onSaveInstanceState.
        selectTab(savedInstanceState.getInt("pos"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pos", currentTab);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCloudStorageEvent(UpdateCloudStorageEvent event) {
        ProviderLocator.getChannelProvider().queryCloudStorage(event.data, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                // Replies that arrive while the activity is finishing are ignored.
                if (isFinishing()) {
                    return;
                }

                if (msg.what == 1) {
                    List channels = (List) msg.obj;
                    if (!channels.isEmpty()) {
                        CloudStorageEvent event = new CloudStorageEvent(channels);
                        EventBus.getDefault().post(event);
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDeviceShareStateEvent(UpdateDeviceShareStateEvent event) {
        ProviderLocator.getDHChannelNetProvider().getShareInfo(event.channel.getDeviceId()
                , event.channel.getChannelId(), new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (isFinishing()) {
                    return;
                }

                if (msg.what == 1) {
                    DeviceShareInfo info = (DeviceShareInfo) msg.obj;
                    EventBus.getDefault()
                            .post(new DeviceShareCountEvent(event.channel, info.getShareCount()));
                }
            }
        });
    }

    /**
     * 检测绑定邮箱弹框
     */
    private boolean checkBindEmailDialog() {
        // The "shown" flag is keyed by user id, so each account gets the bind-email prompt at most
        // once. The flag defaults to true and is cleared before the dialog is shown.
        long userId = ProviderLocator.getAccountProvider().getUserId();
        boolean result = PreferenceHelper.getInstance(this).getBoolean(String.valueOf(userId) + "IS_NEED_ALERT_BIND_EMAIL_DIALOG", true);
        boolean canShow = ProviderLocator.getAccountProvider().needBindEmail();
        if (result && canShow) {
            PreferenceHelper.getInstance(this).putBoolean(String.valueOf(userId) + "IS_NEED_ALERT_BIND_EMAIL_DIALOG", false);
            showBindEmailDialog();
            return true;
        }
        return false;
    }

    public void showUserExperienceDialog() {
        if (!OemConfigManager.getInstance().isUserExperienceEnabled()) {
            return;
        }
        UserExperienceDialog dialog = new UserExperienceDialog();
        dialog.setOnButtonClickListener(new UserExperienceDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(UserExperienceDialog dialog, int position) {
                if (2 == position) {
                    reportUserExperienceWithRetry();
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), null);
        // The register flag is cleared as soon as the dialog opens. This keeps
        // checkRegisterUserExperience from showing it again on the next start.
        PreferenceHelper.getInstance(this).putBoolean("REGISTER_SUCCESS_JOIN_UE_PLAN", false);
    }

    private void showRateDialog() {
        DialogUtils.showRateDialog(this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        }, new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(ListDialog dialog, int position) {
                if (position == 0) {
                    AppUtils.openAppMarket(MainActivity.this);
                } else if (position == 1) {
                    Intent intent = new Intent(MainActivity.this, FeedbackActivity.class);
                    startActivity(intent);
                } else {
                    dialog.dismiss();
                }
            }
        }, new ListDialog.OnCloseListener() {
            @Override
            public void onClose() {
            }
        });
    }

    private void checkNotifications() {
        ProviderLocator.getMessageProvider().checkNotificationEnabled();
        // the chain's last step: the newest system message, in its dialog
        ProviderLocator.getMessageProvider().startPollAlarm();
    }

    /**
     * 检测更新消息
     */
    private boolean checkAppUpdate() {
        Logger2.debug("32752", "app update never remind status -> " + PreferenceHelper.getInstance(this).getBoolean("APP_UPDATE_NEVER_REMIND", false)
                + " || user login success account ->" + PreferenceHelper.getInstance(this).getInt("USER_LOGIN_SUCCESS_COUNT"));

        ErrorHandler appVersionHandler = new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (msg.what == 1) {
                    AppVersionInfo appVersion = (AppVersionInfo) msg.obj;
                    AppVersionChecker checker = new AppVersionChecker(MainActivity.this, appVersion);
                    // The result of checker.isForceUpgrade is copied into the version info,
                    // because showUpgradeDialog decides cancelability and exit from that flag.
                    if (checker.hasNewVersion(true)) {
                        if (checker.isForceUpgrade()) {
                            appVersion.setForceUpgrade(true);
                            showUpgradeDialog(appVersion);
                        } else {
                            appVersion.setForceUpgrade(false);
                            showUpgradeDialog(appVersion);
                        }
                    }
                }
            }
        };

        ProviderLocator.getAppProvider().checkAppVersion(appVersionHandler);
        // This always returns false so the startup chain goes on to the notification check while
        // the version request is pending.
        return false;
    }

    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                MainActivity.this.onNetworkChanged();
            } else if ("com.mm.android.easy4ip.NotificationClickReceiver".equals(intent.getAction())) {
                MainActivity.this.handlePushMessage(intent.getExtras());
            }
        }
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        if (event.getEventCode().equals(LCConfiguration.back2MainDeviceTab)) {
            selectTab(0);
            //通知设备列表界面刷新
            EventBus.getDefault().post(new EventMessage(LCConfiguration.pullDown2Refresh) {
            });
        } else if (event.getEventCode().equals("checkFingerprintEnrolled")) {
            checkFingerprint();
        } else if (event.getEventCode().equals("gotoAccountSafety")) {
            gotoAccountSafety();
        } else if (event.getEventCode().equals("showSettingAccountTip")) {
            AppSessionHelper.showTip(this, "showSettingAccountTip");
        } else if (event.getEventCode().equals("iKnow")) {
            checkCountrySetting();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FingerprintEvent event) {
        String action = event.getEventName();
        if (FingerprintEvent.SECOND_GUIDE.equals(action)) {
            checkFingerprintAgain();
        } else if (FingerprintEvent.THIRD_GUIDE.equals(action)) {
            checkFingerprint();
        }
    }

    /**
     * This counts how many times the main screen has been initialized. checkAppUpdate logs the
     * count.
     */
    private void increaseLoginCount() {
        int count = PreferenceHelper.getInstance(this).getInt("USER_LOGIN_SUCCESS_COUNT");
        PreferenceHelper.getInstance(this).putInt("USER_LOGIN_SUCCESS_COUNT", count + 1);
    }

    private void updateServiceAddress() {
        UniUserInfo userInfo = ProviderLocator.getAccountProvider().getUserInfo();
        if (userInfo != null) {
            ServiceAddressInfo params = new ServiceAddressInfo();
            // The full address is decoded once, while the web-view address is decoded twice before
            // both are saved.
            params.setAll_Addr(CryptoUtils.decode(userInfo.getEntryUrlV2()));
            params.setViewWeb_Addr(CryptoUtils.decode(CryptoUtils.decode(userInfo.getEntryUrl())));
            UserPrefs.saveServiceAddressInfo(params);
        }
    }

}
