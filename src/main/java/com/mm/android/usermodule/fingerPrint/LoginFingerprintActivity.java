/*
 * Runs fingerprint sign-in for the stored account. onCreate shows the user's avatar and masked
 * account name, then starts the fingerprint library and, through a Handler message, opens
 * FingerprintIdentifyActivity as the prompt. Library callbacks become EventBus FingerprintEvents,
 * which the prompt answers with *_RESULT events handled in onMessageEvent here. Success opens the
 * main screen; failure opens the maximum-wrong-times guide, and confirming that guide closes this
 * page. The login mode read in onCreate decides whether cancelling clears the login info and
 * returns to login.
 */
package com.mm.android.usermodule.fingerPrint;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.provider.ProviderLocator;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintEvent;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.ImageOptionsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录时指纹验证页面
 */
@Route(path = "/UserModule/activity/LoginFingerprintActivity")
public class LoginFingerprintActivity extends BaseFragmentActivity implements View.OnClickListener {

    private com.wei.android.lib.fingerprintidentify.FingerprintIdentify fingerprintManager;
    private ImageView avatarView;
    private TextView retryButton;
    private TextView cancelButton;
    private TextView accountView;
    private UniUserInfo userInfo;
    /**
     * Extras delivered by a LOGIN_EXTRAS event. When set, they take precedence over the intent's
     * extras on a mode-1 success.
     */
    private Bundle extras;

    /**
     * True only for login mode 1. It decides whether cancel and max-wrong go back to login, and
     * whether success opens the main screen with the extras of the LOGIN_EXTRAS event, or returns
     * RESULT_OK and opens it with the launching intent's extras.
     */
    private boolean fingerprintEnabled = false;

    /**
     * The what value queued after identification starts, and removed when the start fails on a
     * locked device.
     */
    private final int verifyMessageId = 1000;
    private LoginHandler handler;

    /**
     * Maps each library outcome to an event for FingerprintIdentifyActivity, which owns the dialog
     * state.
     */
    private com.wei.android.lib.fingerprintidentify.base.BaseFingerprint.IdentifyListener fingerprintCallback = new com.wei.android.lib.fingerprintidentify.base.BaseFingerprint.IdentifyListener() {
        @Override
        public void onSucceed() {
            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.IDENTIFY_SUCCEED));
        }

        @Override
        public void onFailed(boolean canRetry) {
            // canRetry is not passed on: any failure posts IDENTIFY_FAILED. That comes back as
            // IDENTIFY_FAILED_RESULT and opens the maximum-wrong-times guide.
            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.IDENTIFY_FAILED));
        }

        @Override
        public void onStartFailedByDeviceLocked() {
            // Drops a still-queued verifyMessageId, so the prompt dialog is not opened for a start
            // that failed.
            handler.removeMessages(verifyMessageId);
            showToastResource(StringRes.fingerprintStartFailed);
        }

        @Override
        public void onNotMatch(int errorType) {
            // errorType is not forwarded, so the prompt reacts the same way to every mismatch.
            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.IDENTIFY_NOT_MATCH));
        }
    };

    private void loadUserInfo() {
        userInfo = ProviderLocator.getAccountProvider().getUserInfo();
        // With no stored user, the avatar and account views keep their layout defaults.
        if (userInfo != null) {
            showUserInfo();
        }
    }

    /**
     * 显示用户信息
     */
    private void showUserInfo() {
        ImageLoader.getInstance().displayImage(userInfo.getHeadIconUrl(), avatarView, ImageOptionsUtils.getDefaultOptions());
        String name = "";
        // The first non-empty contact wins: the phone masked with its area code, then the masked
        // email, then getWeixinName, then getFacebookName. If all are empty, the name line is
        // blank.
        if (!TextUtils.isEmpty(userInfo.getPhone())) {
            name = CryptoUtils.maskPhone(userInfo.getPhone(), userInfo.getAreaCode());
        } else if (!TextUtils.isEmpty(userInfo.getEmail())) {
            name = CryptoUtils.maskEmail(userInfo.getEmail());
        } else if (!TextUtils.isEmpty(userInfo.getWeixinName())) {
            name = userInfo.getWeixinName();
        } else if (!TextUtils.isEmpty(userInfo.getFacebookName())) {
            name = userInfo.getFacebookName();
        }
        accountView.setText(name);
    }

    private void bindViews() {
        retryButton = findViewById(ViewIds.retryButton);
        cancelButton = findViewById(ViewIds.cancelButton);
        accountView = findViewById(ViewIds.accountName);
        avatarView = findViewById(ViewIds.avatar);
        cancelButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    @Override
    public void finish() {
        // Every finish in this class, including those in the event handlers, closes the page 200
        // ms later by posting super.finish to the retry button. bindViews must therefore have run
        // first.
        retryButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginFingerprintActivity.super.finish();
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.retryButton) {
            // Returns early when ClickUtils.isFastDoubleClick reports a repeat tap, because each
            // retry builds a new library instance and queues another prompt.
            if (ClickUtils.isFastDoubleClick()) {
                return;
            }
            startFingerprintVerify();
        } else if (id == ViewIds.cancelButton) {
            // Only in login mode 1 does cancelling drop the saved login and open the login screen;
            // otherwise the page just closes.
            if (fingerprintEnabled) {
                ProviderLocator.getAccountProvider().clearLoginInfo();
                ProviderLocator.getAppProvider().goToLogin(this, null);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityLoginFingerprint);
        // Read once here, so a later change of login mode does not affect this page.
        fingerprintEnabled = ProviderLocator.getAppProvider().getLoginMode() == 1;
        // Must exist before startFingerprintVerify, which sends a message to it at the end of
        // onCreate.
        handler = new LoginHandler(this);
        bindViews();
        loadUserInfo();
        startFingerprintVerify();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private static class LoginHandler extends Handler {

        /**
         * Held weakly so a queued message does not keep a finished activity alive; handleMessage
         * skips the work once the activity is collected.
         */
        WeakReference<LoginFingerprintActivity> activityRef;

        public LoginHandler(LoginFingerprintActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginFingerprintActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }

            // Any message opens the prompt, because the what value is not checked.
            activity.startIdentify();
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (event instanceof FingerprintEvent) {
            final FingerprintEvent carEvent = (FingerprintEvent) event;
            String msg = carEvent.getCode();
            // Sent by the confirm button of the maximum-wrong-times guide. It ends this page the
            // same way the cancel button does.
            if (FingerprintEvent.MAX_WRONG_TIMES_CONFIRM.equals(msg)) {
                if (fingerprintEnabled) {
                    ProviderLocator.getAccountProvider().clearLoginInfo();
                    ProviderLocator.getAppProvider().goToLogin(this, null);
                }
                finish();
                return;
            } else if (FingerprintEvent.IDENTIFY_SUCCEED_RESULT.equals(msg)) {

                if (fingerprintEnabled) {
                    Bundle extras = null;
                    // The local extras shadow the field. The field, set by LOGIN_EXTRAS, is used
                    // first, and the intent's extras only when the field is null.
                    Intent intent = getIntent();
                    if (intent != null) {
                        extras = intent.getExtras();
                    }
                    ProviderLocator.getAppProvider().startMainActivity(this, this.extras!=null?this.extras:extras);
                } else {
                    setResult(RESULT_OK);
                    // LoginInterceptor opened this page in place of the main route it stopped:
                    // the route goes on with its extras.
                    ProviderLocator.getAppProvider().startMainActivity(this, getIntent().getExtras());
                    finish();
                }

                return;
            } else if (FingerprintEvent.IDENTIFY_FAILED_RESULT.equals(msg)) {
                // The guide's confirm button posts MAX_WRONG_TIMES_CONFIRM, which is handled
                // above.
                FingerprintNavigator.startGuide(this, "UP_TO_MAXIXUM_WRONG_TIMES");
                return;
            } else if (FingerprintEvent.CANCEL_IDENTIFY.equals(msg)) {
                // Null only if startFingerprintVerify never ran. The manager is assigned before
                // its checks, so a failed check still leaves an instance to cancel.
                if (fingerprintManager == null) {
                    return;
                }
                fingerprintManager.cancelIdentify();
                return;
            } else if (FingerprintEvent.LOGIN_EXTRAS.equals(msg)) {
                // Stored for a later IDENTIFY_SUCCEED_RESULT; a second event replaces the first.
                this.extras = carEvent.getBundle();
                return;
            }
        }
    }

    public void startIdentify() {
        FingerprintNavigator.startIdentify(this);
    }

    /**
     * 开启指纹验证，会先检测指纹是否可用，不可用时给出提示
     */
    public void startFingerprintVerify() {

        // Each call creates a new instance and replaces the field, so CANCEL_IDENTIFY cancels only
        // the latest session.
        fingerprintManager = new com.wei.android.lib.fingerprintidentify.FingerprintIdentify(getApplicationContext());
        fingerprintManager.init();
        // Checks run in this order and stop at the first failure. Only the isFingerprintEnable() check fails without
        // a toast.
        if (!fingerprintManager.isHardwareEnable()) {
            showToastResource(StringRes.fingerprintNotSupported);
            return;
        }
        if (!fingerprintManager.isRegisteredFingerprint()) {
            showToastResource(StringRes.fingerprintNotEnrolled);
            return;
        }
        if (!fingerprintManager.isFingerprintEnable()) {
            return;
        }

        // 全部流程通过，开始验证
        fingerprintManager.startIdentify(5, fingerprintCallback);
        // Queued rather than called directly, so the prompt opens from the handler on a later pass
        // of this thread's message loop. Until then, onStartFailedByDeviceLocked can still remove
        // it.
        handler.sendEmptyMessage(verifyMessageId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user leaves only through the buttons or an identify result.
        // Every other key returns false without calling the base onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
