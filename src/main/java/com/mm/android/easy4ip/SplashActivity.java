/*
 * Runs the app's launch sequence: onCreate reads any deep link, starts reporting, advert, H5
 * address and fingerprint setup, then shows a declaration dialog on a first start or goes straight
 * to the permission requests. Storage permission, then coarse location, lead to showAdvertOrSkip,
 * which either shows a splash advert with a progress countdown or skips it. Both paths end in
 * fetchUserInfoThenEnter, which may request user info once and then starts a timer. When the timer
 * finishes, the activity opens the guide or routes to the main activity with the deep-link ids.
 * The flags locationGranted, openedWebPage and firstStart carry state between these asynchronous
 * callbacks.
 */
package com.mm.android.easy4ip;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.fingerprint.identify.lib.core.FingerprintManager;
import app.handler.ResultHandler;
import app.provider.ProviderLocator;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.easy4ip.me.settings.mycloud.MyCloudWebViewActivity;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.TaskBase;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.LinkDialog;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.SignatureVerifier;
import com.mm.android.mobilecommon.widget.web.util.UrlHelper;
import com.mm.android.oemconfigmodule.app.OemAppManager;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.yale.R;
import common.timer.CallbackCountDownTimer;

/**
 * Handles clicks on the advert image and the countdown view, and acts as the countdown view's
 * progress listener, whose onCancel enters the app.
 */
public class SplashActivity extends BaseFragmentActivity implements View.OnClickListener, ProgressView.ProgressListener {

    //全屏类开关广告
    ImageView splashImage;

    //图片类开关广告LOGO布局
    LinearLayout logoLayout;
    ImageView logoView;

    //图片类开关广告底部布局
    RelativeLayout advertLayout;
    ProgressView countdownView;

    /**
     * Kept so that onDestroy can cancel it, which stops onFinish from navigating after the
     * activity is gone.
     */
    private CallbackCountDownTimer countDownTimer;


    /**
     * Cached fingerprint support, also stored under "FingerprintAbility" for other screens to
     * read.
     */
    private boolean fingerprintAvailable;
    /**
     * Filled only from a view deep link's query and passed to the main activity; null when no link
     * was given.
     */
    private String channelId;
    private String deviceId;
    /**
     * 是否正在展示开屏广告
     */
    boolean advertShowing;
    /** 是否已打开广告页。 */
    boolean openedWebPage;

    /**
     * Created in onCreate before the first requestPermissions call, which needs it.
     */
    private PermissionHelper permissionHelper;
    FingerprintManager fingerprintHelper;
    /**
     * Set by the location permission callbacks; decides whether real coordinates go with the user
     * info request.
     */
    boolean locationGranted;
    /** The first start of the app (the one that shows the declaration): it ends at the guide. */
    boolean firstStart;

    /**
     * 1002 marks the return from the advert web page and 1003 the return from the permission
     * guide.
     */
    private final int requestCodeWebPage = 1002;
    private final int requestCodeMain = 1003;

    /**
     * 上报开屏广告事件
     */
    private void reportAdEvent(String eventType) {
        // An id of -1 means no current advert, so nothing is reported; the result handler ignores
        // the reply.
        long mId = ProviderLocator.getAdvertiseProvider().getAdvertId();
        if (mId != -1) {
            ProviderLocator.getAdvertiseProvider().reportAdvertEvent(mId, eventType, new ErrorHandler() {
                @Override
                public void processMessage(Message msg) {

                }
            });
        }
    }

    /**
     * 关闭开屏广告会话
     */
    private void closeAdSession() {
        long mId = ProviderLocator.getAdvertiseProvider().getAdvertId();
        if (mId != -1) {
            ProviderLocator.getAdvertiseProvider().clearAdvert();
            reportAdEvent("checkedClose");
        }
    }

    /**
     * With newInstall true and storage or coarse location missing, the permission guide opens
     * first; for example, storage granted and location missing shows the guide. Its result calls
     * this again with false, which asks the system directly: storage, then location, while
     * cancelling storage finishes the splash.
     */
    private void requestPermissions(boolean newInstall) {
        boolean hasWriteExternalStorage = permissionHelper.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasAccessCoarseLocation = permissionHelper.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (newInstall && (!hasWriteExternalStorage || !hasAccessCoarseLocation)) {
            Intent permissionGuideIntent = new Intent(this, PermissionGuideActivity.class);
            permissionGuideIntent.putExtra("has_write_external_storage", hasWriteExternalStorage);
            permissionGuideIntent.putExtra("has_access_coarse_location", hasAccessCoarseLocation);
            startActivityForResult(permissionGuideIntent, requestCodeMain);
        } else {
            permissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new TaskBase() {
                @Override
                public void onGranted() {
                    requestLocationPermission();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        }
    }

    /***
     * 获取帐户信息。并依据参数决定进入首页的方式
     * @param hasLocation 是否有定位权限
     * @param intervalTime 跳入首页的间隔时间
     */
    private void fetchUserInfoThenEnter(boolean hasLocation, final int intervalTime) {
        //请求首页用户数据
        if (!PreferenceHelper.getInstance(this).getBoolean("ACCOUNT_USERINFO_MOVE", false)) {
            // Coordinates stay 0,0 when location is not granted. User info is requested only once
            // per install, because the flag is set after the first reply.
            double[] latitudeAndLongitude = new double[]{0, 0};
            if (hasLocation) {
                latitudeAndLongitude = AppUtils.getLatitudeAndLongitude(this);
            }
            ProviderLocator.getAccountProvider().requestUserInfo(latitudeAndLongitude[0], latitudeAndLongitude[1], new ResultHandler() {
                @Override
                public void processMessage(Message msg) {
                    // The activity may have finished while the request was pending; returning
                    // skips the preference write and the timer.
                    if (isFinishing()) {
                        return;
                    }

                    // A what of 1 means success here, as in fetchH5Url; on any other value the
                    // suit info is refreshed instead.
                    if (msg.what != 1) {
                        //请求失败时刷新套餐信息
                        ProviderLocator.getAccountProvider().refreshSuitInfo();
                    }


                    ProviderLocator.getAccountProvider().syncUserInfo();
                    // The flag is set after failures too, so a failed request is not repeated on
                    // later starts.
                    PreferenceHelper.getInstance(SplashActivity.this).putBoolean("ACCOUNT_USERINFO_MOVE", true);

                    // The entry timer starts only after the reply, so entering waits for the
                    // request.
                    startCountdown(intervalTime);
                }
            });
        } else {
            startCountdown(intervalTime);
        }
    }

    private void verifySignature() {
        // Expected certificate fingerprint, compared by SignatureVerifier against the installed
        // app.
        String signature = "10:9A:1C:07:66:8D:09:68:7E:B6:CB:AE:69:3D:81:1C:AE:4B:D0:3B";
        SignatureVerifier mSignatureVerify = new SignatureVerifier(this, signature);
        // On a mismatch the toast is shown and the process exits 2000 ms later, so the message can
        // be read; onCreate goes on meanwhile.
        if (!mSignatureVerify.isValid()) {
            Toast.makeText(this, getResources().getString(R.string.app_sign_failed_tip), Toast.LENGTH_SHORT).show();
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                    finish();
                }
            }, 2000);
        }
    }

    private void initFingerprint() {
        fingerprintHelper = new FingerprintManager(this);

        // Initialization comes before isSupported is queried.
        fingerprintHelper.initialize();

        //缓存当前指纹支持
        fingerprintAvailable = fingerprintHelper.isSupported();
        PreferenceHelper.getInstance(this).putBoolean("FingerprintAbility", fingerprintAvailable);
        if (fingerprintAvailable) {
            resetFingerprintSwitch();
        }
    }

    private void showDeclareDialog() {
        LinkDialog dialog = LinkDialog.newInstance();
        dialog.setUrl(ProviderLocator.getWebViewUrlProvider().getDeclareUrl());
        dialog.setClickListener(new LinkDialog.LinkDialogListener() {
            @Override
            public void onButtonClick(LinkDialog dialog, int button) {
                // Button 0 ends the process; the other button stores false under
                // IS_NEED_DECLARE_TIP so the dialog is not shown again and starts the permission
                // flow as a new install.
                if (button == 0) {
                    System.exit(0);
                    finish();
                } else {
                    PreferenceHelper.getInstance(SplashActivity.this).putBoolean("IS_NEED_DECLARE_TIP", false);
                    requestPermissions(true);
                    dialog.dismiss();
                }
            }
        });
        // Not cancelable, so the user must choose a button.
        dialog.setCancelable(false);
        dialog.show(obtainFragmentManager(), "declareDialog");
    }

    private void showAdvertOrSkip() {
        // An advert shows only when the ADVERT_STATE preference is true, the provider holds an
        // advert and the OEM config allows adverts.
        boolean isPrivacyPolicyNeedShow = PreferenceHelper.getInstance(this).readBoolean("ADVERT_STATE");
        if (isPrivacyPolicyNeedShow && ProviderLocator.getAdvertiseProvider().hasAdvert() && OemConfigManager.getInstance().isAdvertEnabled()) {
            advertLayout.setVisibility(View.VISIBLE);
            advertShowing = true;
            ProviderLocator.getAdvertiseProvider().showAdvert(splashImage, logoView);
            //广告展现统计
            reportAdEvent("show");
            // The duration is multiplied by 1000 before startProgress, so 3 becomes 3000; zero or
            // less enters at once. Otherwise entry comes from onCancel, a skip click or the web
            // page's return.
            int countdown = ProviderLocator.getAdvertiseProvider().getAdvertDuration();
            if (countdown <= 0) {
                //开屏广告展示时长小于等于0执行的逻辑
                fetchUserInfoThenEnter(locationGranted, 0);
            } else {
                countdownView.startProgress(countdown * 1000);
            }
        } else {
            advertLayout.setVisibility(View.GONE);
            advertShowing = false;
            // Without an advert, entry is delayed by 500 ms.
            fetchUserInfoThenEnter(locationGranted, 500);
        }
    }

    private void fetchH5Url() {
        ProviderLocator.getAccountProvider().requestH5Url(new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                // Only a successful reply replaces the stored H5URL; on failure the earlier value
                // stays.
                if (1 == msg.what) {
                    String h5Url = (String) msg.obj;
                    PreferenceHelper.getInstance(context).putString("H5URL", h5Url);
                }
            }
        });
    }

    private void openAdWebPage() {
        String advertUrl = ProviderLocator.getAdvertiseProvider().getAdvertUrl();
        // With no advert URL the tap is ignored and the countdown keeps running.
        if (TextUtils.isEmpty(advertUrl)) {
            return;
        }

        //关闭广告
        closeAdSession();

        //停止倒计时
        openedWebPage = true;
        countdownView.stopProgress();
        String url = UrlHelper.formatUrl(advertUrl);
        Intent intent = new Intent(this, MyCloudWebViewActivity.class);
        intent.putExtra("url", url);
        String title = ProviderLocator.getAdvertiseProvider().getAdvertTitle();
        intent.putExtra("title", title);
        startActivityForResultAnimated(intent, requestCodeWebPage);
    }

    /**
     * Only an ACTION_VIEW intent with a URI that has an authority is read; for a link ending in
     * ?channelid=5&deviceid=abc, channelId becomes "5" and deviceId "abc". A missing parameter
     * gives null, and the early returns keep earlier values.
     */
    private void parseDeepLink(Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        final Uri data = intent.getData();
        if (!Intent.ACTION_VIEW.equals(action) || data == null) {
            return;
        }
        if (data.getAuthority() == null) { //没有携带参数
            return;
        }
        channelId = data.getQueryParameter("channelid");
        deviceId = data.getQueryParameter("deviceid");
    }

    private void resetFingerprintSwitch() {
        // Only a stored "false" is rewritten as "close"; any other value is left unchanged.
        String value = PreferenceHelper.getInstance(this).getString("fpSwitchStatus");
        String close = "false";
        if (close.equals(value)) {
            PreferenceHelper.getInstance(this).putString("fpSwitchStatus", "close");
        }
    }

    private void initViews() {

        advertLayout = findViewById(R.id.advert_rl);

        splashImage = findViewById(R.id.iv_splash_image);

        logoLayout = findViewById(R.id.logo_layout);
        logoView = findViewById(R.id.logo_view);

        countdownView = findViewById(R.id.advert_countdown_view);
        // The activity receives the countdown's cancel event as well as its clicks.
        countdownView.setProgressListener(this);

        countdownView.setOnClickListener(this);
        splashImage.setOnClickListener(this);

        // Runs after logoLayout is found, since it changes that layout's height.
        adjustLogoHeight();
    }

    private void onAdSkipClicked() {
        // Skipping reports the generic skip event and the advert "close" event, stops the
        // countdown and enters without delay.
        EventBean.EventType skipEvent = EventBean.EventType.gs_ad_skip;
        EventReporter.reportEvent(skipEvent.type, skipEvent.object, skipEvent.name);
        reportAdEvent("close");
        countdownView.stopProgress();
        fetchUserInfoThenEnter(locationGranted, 0);
    }

    private void requestLocationPermission() {
        // A denial is intercepted and returns true, and both branches go on to showAdvertOrSkip,
        // so location is optional.
        permissionHelper.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new TaskBase() {
            @Override
            public void onGranted() {
                locationGranted = true;
                showAdvertOrSkip();
            }

            @Override
            public boolean interceptDenied() {
                locationGranted = false;
                showAdvertOrSkip();
                return true;
            }
        });
    }

    private void adjustLogoHeight() {
        //按比例调整LOGO区域高度
        int maxLogoHeight = (int) (ClickUtils.getScreenWidth(this) * 0.1919f);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) logoLayout.getLayoutParams();
        lp.height = maxLogoHeight;
        logoLayout.setLayoutParams(lp);
    }

    /**
     * 打开主页
     */
    private void startCountdown(int intervalTime) {
        // Fires onFinish after intervalTime milliseconds with a 1000 ms tick; a value of 0 enters
        // almost at once.
        countDownTimer = new CallbackCountDownTimer(intervalTime, 1000, new CallbackCountDownTimer.OnFinishListener() {
            @Override
            public void onFinish() {
                // A first start without an account goes through the guide, which leads to sign-in.
                if (firstStart && TextUtils.isEmpty(ProviderLocator.getAccountProvider().getToken()) && OemConfigManager.getInstance().isGuideEnabled()) {
                    startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                    finish();
                    return;
                }
                // The deep-link ids are read here at navigation time, so values set by onNewIntent
                // before this point are passed on. The splash closes on arrival or interrupt and
                // stays open if the route is lost.
                ARouter.getInstance().build("/app/activity/MainActivity").withBoolean("splash2Main", true).withString("deep_link_channel_id", channelId).withString("deep_link_device_id", deviceId).navigation(SplashActivity.this, new NavigationCallback() {
                    @Override
                    public void onFound(Postcard postcard) {

                    }

                    @Override
                    public void onLost(Postcard postcard) {

                    }

                    @Override
                    public void onArrival(Postcard postcard) {
                        finish();
                    }

                    @Override
                    public void onInterrupt(Postcard postcard) {

                        finish();
                    }
                });
            }
        });
        countDownTimer.start();
    }

    /**
     * 用户在统一处理界面做了处理后回来
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with code 291 restarts the flow as a new install, the web page's return enters
        // the app, and the guide's return asks for permissions through the system.
        if (291 == requestCode) {
            requestPermissions(true);
        } else if (requestCodeWebPage == requestCode) {
            fetchUserInfoThenEnter(locationGranted, 0);
        } else if (291 == requestCode || requestCodeMain == requestCode) {
            requestPermissions(false);
        }
    }

    @Override
    public void onCancel() {
        // While the advert page is open, the countdown's cancel must not enter the app;
        // onActivityResult does that instead.
        if (openedWebPage) {
            return;
        }
        fetchUserInfoThenEnter(locationGranted, 0);
    }

    @Override
    public void onClick(View v) {
        // A second click within the fast-click window is dropped, so the advert page or skip
        // cannot run twice.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // The default label comes before the last case; Java matches by value, so the order has no
        // effect.
        switch (v.getId()) {
            case R.id.iv_splash_image:
                //打开广告页
                EventBean.EventType clickEvent = EventBean.EventType.gs_ad_clik;
                EventReporter.reportEvent(clickEvent.type, clickEvent.object, clickEvent.name);
                openAdWebPage();
                break;
            default:
                break;
            case R.id.advert_countdown_view:
                onAdSkipClicked();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log("dev", "SplashActivity onCreate start...");
        setContentView(R.layout.activity_splash);
        // The signature check runs before the brought-to-front check, so it also runs when the
        // splash finishes at once.
        if (OemAppManager.getInstance().isSignatureCheckEnabled()) {
            verifySignature();
        }
        // When the launch only brought an existing task to the front, the splash closes without
        // running the flow.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        parseDeepLink(getIntent());

        initViews();

        //初始化上报同步
        String imei = ProviderLocator.getAccountCustomProvider().getDeviceIdentifier(4);
        String alreadyAccount = ProviderLocator.getAccountProvider().getAccount();
        ProviderLocator.getSaasProvider().initReport(imei, alreadyAccount);

        // Adverts are set up only when the OEM config allows them; showAdvertOrSkip checks the
        // same flag again.
        if (OemConfigManager.getInstance().isAdvertEnabled()) {
            //广告延迟初始化
            ProviderLocator.getAdvertiseProvider().initAdvert();
        }

        //拉取H5接口地址
        fetchH5Url();

        EventReporter.reportType(EventBean.EventType.gs_launch.type);

        initFingerprint();

        //检查套餐推荐可用性
        if (!PreferenceHelper.getInstance(this).getBoolean("ACCOUNT_SUIT", false)) {
            ProviderLocator.getAccountProvider().refreshSuitInfo();
            PreferenceHelper.getInstance(this).putBoolean("ACCOUNT_SUIT", true);
        }

        permissionHelper = new PermissionHelper(this);

        Logger2.log("dev", "SplashActivity onCreate end...");

        // Defaults to true, so the first launch shows the declaration and counts as the first
        // start used for the guide decision.
        boolean isNeedShowDeclare = PreferenceHelper.getInstance(this).getBoolean("IS_NEED_DECLARE_TIP", true);
        Logger2.log("28140", "isNeedShow : "+isNeedShowDeclare);
        firstStart = isNeedShowDeclare;

        if (isNeedShowDeclare) {
            showDeclareDialog();
        } else {
            requestPermissions(true);
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps onFinish from starting another activity after destruction.
        super.onDestroy();
        //释放指纹资源
        if (fingerprintHelper != null) {
            fingerprintHelper = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to the running splash updates the deep-link ids before the timer
        // routes to the main page.
        parseDeepLink(intent);
    }
}
