/*
 * Hosts the fingerprint verification dialog: onCreate shows VerifyFingerprintFragment in a dimmed,
 * half-width window. onMessageEvent turns the raw fingerprint outcomes posted by
 * LoginFingerprintActivity into *_RESULT events or fragment changes. The fragment field tracks
 * which fragment is shown, so the first mismatch swaps in RetryFingerprintFragment and later
 * mismatches only shake its tip. Pausing posts CANCEL_IDENTIFY and closes the dialog, so it does
 * not outlive a pause.
 */
package com.mm.android.usermodule.fingerPrint;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.res.LayoutRes;
import app.res.ViewIds;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintEvent;
import com.mm.android.mobilecommon.utils.ClickUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 验证指纹页面
 */
public class FingerprintIdentifyActivity extends BaseFragmentActivity {
    private VerifyFragmentBase fragment;

    /**
     * 设置Window属性
     */
    public void setupWindow() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Same placement as the guide dialog: y moves by -(density * 100 / 3) px, e.g. -100 px at
        // density 3.0, and the width is half the screen.
        lp.y = (int) -(ClickUtils.getDensity(this) * 100 / 3f);
        this.getWindow().setAttributes(lp);
        this.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 显示第二次输入指纹的fragment
     */
    public void showRetryFragment() {
        fragment = new RetryFingerprintFragment();
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, fragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setupWindow();
        this.setContentView(LayoutRes.activityFingerprintIdentify);
        setFinishOnTouchOutside(false);
        // Only on a fresh start. After a recreation the restored fragment is shown but this field
        // stays null, so mismatch events are then ignored.
        if (savedInstanceState == null) {
            fragment = new VerifyFingerprintFragment();
            getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, fragment).commit();
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (event instanceof FingerprintEvent) {
            String msg = event.getCode();
            // Finishes first, then posts IDENTIFY_SUCCEED_RESULT, which LoginFingerprintActivity
            // handles by opening the main screen.
            if (FingerprintEvent.IDENTIFY_SUCCEED.equals(msg)) {
                finish();
                EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.IDENTIFY_SUCCEED_RESULT));
                return;
            } else if (FingerprintEvent.IDENTIFY_NOT_MATCH.equals(msg) || FingerprintEvent.IDENTIFY_RETRY.equals(msg)) {
                // Null here means this instance created no fragment.
                if (fragment == null) {
                    return;
                }
                // On the first mismatch, the verify fragment is replaced by the retry fragment,
                // whose hint asks the user to try again.
                if (fragment instanceof VerifyFingerprintFragment) {
                    showRetryFragment();
                    return;
                } else if (fragment instanceof RetryFingerprintFragment) {
                    ((RetryFingerprintFragment)fragment).shakeTip();
                    return;
                }
            } else if (FingerprintEvent.IDENTIFY_FAILED.equals(msg)) {
                EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.IDENTIFY_FAILED_RESULT));
                finish();
                return;
            } else if (FingerprintEvent.IDENTIFY_ABORT.equals(msg)) {
                EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.IDENTIFY_ABORT_RESULT));
                finish();
                return;
            } else if (FingerprintEvent.IDENTIFY_CLOSE.equals(msg) || FingerprintEvent.IDENTIFY_DISMISS.equals(msg) || FingerprintEvent.IDENTIFY_EXIT.equals(msg)) {
                finish();
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Posted before finishing so that LoginFingerprintActivity cancels the running
        // identification. Any pause, such as the screen turning off, ends the dialog.
        EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.CANCEL_IDENTIFY));
        finish();
        super.onPause();
    }
}
