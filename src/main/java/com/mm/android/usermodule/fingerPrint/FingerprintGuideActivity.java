/*
 * Shows a small dimmed dialog-style prompt whose icon, title, tip and up to two buttons come from
 * the "HELP_TO_ACT" bundle built by FingerprintNavigator.startGuide. onCreate sizes the window,
 * then initViews must run before readParams, which fills the views and attaches the click
 * listeners. The "Flag" string read from that bundle decides what each button does. Most paths
 * post a FingerprintEvent on EventBus and close. The "third" flag instead opens system Settings
 * and waits for onActivityResult. Whenever the activity is destroyed, onDestroy records the
 * "device_finger_guide" preference.
 */
package com.mm.android.usermodule.fingerPrint;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintEvent;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 指纹引导页
 */
public class FingerprintGuideActivity extends BaseFragmentActivity {

    private ImageView iconView;
    private TextView titleView;
    private TextView tipsView;
    private TextView rightButton;
    private TextView leftButton;
    /**
     * Set only by readParams, and stays null if the launching intent has no "HELP_TO_ACT" bundle.
     */
    private String flag;

    /**
     * 设置左边按钮文字，颜色随右边按钮是否有文字而不同
     * @param view 左边按钮
     * @param leftText 左边按钮文字
     * @param rightText 右边按钮文字
     */
    private void setTextStyle(TextView view, String leftText, String rightText) {
        // Hiding on empty text lets a caller pass "" to drop the left button, as the "second"
        // guide does.
        if(TextUtils.isEmpty(leftText)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(leftText);
        }
        // The colour depends only on the right text, so it is applied even when the left button is
        // hidden. Example: "TRY_AGAIN" has an empty right text, so Cancel is drawn alone in the
        // single-button colour.
        if(TextUtils.isEmpty(rightText)) {
            view.setTextColor(getResources().getColor(ColorRes.singleButtonText));
        } else {
            view.setTextColor(getResources().getColor(ColorRes.leftButtonText));
        }
    }

    /**
     * 获取所有的参数
     */
    private void readParams() {
        Bundle bundle = getIntent().getBundleExtra("HELP_TO_ACT");
        // Without the bundle, the views keep their layout defaults and initListener is never
        // reached, so neither button reacts.
        if(bundle == null) {
            return;
        }
        // getInt returns 0 for a missing key, which is treated the same as no icon.
        int iconId = bundle.getInt("commonIcon");
        String titleText = bundle.getString("commonTitle");
        String tipsText = bundle.getString("commonTips");
        String leftText = bundle.getString("commonLeftBtnText");
        String rightText = bundle.getString("commonRightBtnText");
        flag = bundle.getString("Flag");

        // An icon replaces the title. The GONE set below holds only while titleText is empty,
        // because setTextOrHide on the title runs afterwards and shows it again for any non-empty
        // text. The icon guides built by FingerprintNavigator pass "" here.
        if (iconId == 0) {
            iconView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            iconView.setImageResource(iconId);
        }
        setTextOrHide(titleView, titleText);
        setTextOrHide(tipsView, tipsText);
        setTextOrHide(rightButton, rightText);
        setTextStyle(leftButton, leftText, rightText);
        // Listeners are attached only on this path, after every view has its text.
        initListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock is requested only below API 26; from Android O on, the orientation is
        // left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // 设置弹窗宽度
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Offsets the window by a negative y of about 33 dp. At density 3.0 this is (int) -(3.0 *
        // 100 / 3) = -100 px. At density 2.0 it is -66 px, because the int cast truncates -66.67.
        lp.y = (int) -(ClickUtils.getDensity(this) * 100 / 3f);
        this.getWindow().setAttributes(lp);
        // The width is half the screen width in pixels, e.g. 540 px on a 1080 px wide display; the
        // height wraps the content.
        this.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(LayoutRes.activityFingerprintGuide);
        // Tapping the dimmed area outside the dialog does not dismiss it.
        setFinishOnTouchOutside(false);
        initViews();
        readParams();
    }

    @Override
    protected void onDestroy() {
        // Written on every destroy, whichever button closed the guide and whatever the flag,
        // before the base class tears down.
        PreferenceHelper.getInstance(this).putBoolean("device_finger_guide", true);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化布局文件
     */
    private void initViews() {
        titleView = this.findViewById(ViewIds.guideTitle);
        tipsView = this.findViewById(ViewIds.guideTips);
        iconView = this.findViewById(ViewIds.guideIcon);
        rightButton = this.findViewById(ViewIds.guideRightButton);
        leftButton = this.findViewById(ViewIds.guideLeftButton);
    }

    /**
     * 左边按钮被点击回调
     */
    private void onLeftButtonClick() {
        // Only the "first" guide reports its cancel; every other flag just closes.
        switch (flag) {
            case "first":
                EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.FIRST_GUIDE_CANCEL));
                break;
        }
        finish();
    }

    /**
     * 右边按钮被点击回调
     */
    private void onRightButtonClick() {
        // Every case except "third" closes the guide. Flags with no case here, such as "TRY_AGAIN"
        // and "VERIFY_FINGERPRINT", fall to default; their right text is empty, so the right
        // button is hidden anyway.
        switch (flag) {
            case "first":
                EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.FIRST_GUIDE_CONFIRM));
                finish();
                break;
            case "second":
                EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.SECOND_GUIDE_CONFIRM));
                finish();
                break;
            // Here finish is requested before MAX_WRONG_TIMES_CONFIRM is posted.
            // LoginFingerprintActivity answers that event by closing itself and, in login mode 1,
            // returning to login.
            case "UP_TO_MAXIXUM_WRONG_TIMES":
                finish();
                EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.MAX_WRONG_TIMES_CONFIRM));
                break;
            case "FORBIT_FINGERPRINT":
                EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.FORBID_FINGERPRINT_CONFIRM));
                finish();
                break;
            case "third":
                // Opens system Settings without closing the guide. Request code 9 is matched in
                // onActivityResult, which finishes the guide when the user comes back.
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 9);
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * 初始化点击事件
     */
    private void initListener() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftButtonClick();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightButtonClick();
            }
        });
    }

    /**
     * 有文字显示文字，没文字隐藏
     * @param view 显示文字的控件
     * @param text 文字
     */
    private void setTextOrHide(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached on return from Settings whatever the resultCode is. It posts the same
        // FIRST_GUIDE_CONFIRM event as the "first" guide's confirm button.
        if (requestCode == 9) {
            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.FIRST_GUIDE_CONFIRM));
            finish();
        }
    }
}
