/*
 * Shows the verification-code screen. During setup it builds a ResetCodePresenter from the
 * fragment arguments, starts a loading animation and a circular countdown, then asks the presenter
 * to request the code. When the countdown finishes, the presenter's verifyCode calls back
 * navigateToSetPassword, which opens result page 3004. A failed request opens result page 3005
 * through showCodeError. Tearing down the view stops the animation and cancels the countdown
 * through the presenter.
 */
package com.mm.android.lc.ipDevice.reset;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.lc.ipDevice.IpDeviceIconIds;
import com.mm.android.lc.ipDevice.IpDeviceLayoutIds;
import com.mm.android.lc.ipDevice.IpDeviceTextIds;
import com.mm.android.lc.ipDevice.IpDeviceViewIds;
import com.mm.android.mobilecommon.widget.CircleCountDownView;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * 验证码页
 */
public class ResetCodeFragment<T extends ResetCodeContract> extends BaseResetFragment<T> implements ResetCodeView, CircleCountDownView.CountDownListener {

    private ImageView loadingIcon;
    private Animatable spinner;
    private CircleCountDownView countDownView;
    private View rootView;
    /**
     * Presenter this screen actually talks to, used in place of the inherited presenter field. It
     * is created in initExtra.
     */
    ResetCodeContract presenter5;

    @Override
    public void onCountDownStart() {

    }

    @Override
    public void onCountDownFinish() {
        // The timer running out is what triggers verification. The presenter then navigates on to
        // the password step.
        presenter5.verifyCode();
    }

    @Override
    public void navigateToSetPassword(ResetPwdInfo info) {
        ResetPwdNavigator.showResultPageWithInfo(this, 3004, info);
    }

    @Override
    public void showCodeError() {
        ResetPwdNavigator.showResultPage(this, 3005);
    }

    @Override
    public void stopCountDown() {
        countDownView.stopCountDown();
    }

    /**
     * Stores info under the key that ResetCodePresenter reads. A null info leaves the key absent,
     * so the presenter keeps a null resetInfo and skips the SMS request.
     */
    public static ResetCodeFragment newInstance(ResetPwdInfo info) {
        ResetCodeFragment fragment = new ResetCodeFragment();
        Bundle args = new Bundle();
        if(info != null) {
            args.putSerializable("RESET_DEVICE_PWD_INFO_PARAM", info);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(IpDeviceLayoutIds.fragmentResetCode, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (spinner.isRunning()) {
            spinner.stop();
        }
        presenter5.cancelCountDown();
    }

    @Override
    public void initListeners() {
        // Sends the code request and starts the countdown together. This needs presenter5 from
        // initExtra and countDownView from initViews to be set already.
        presenter5.requestVerifyCode();
        countDownView.startCountDown();
    }

    @Override
    public void initExtra() {
        presenter5 = new ResetCodePresenter(this, getArguments());
    }

    @Override
    public void initViews(View view) {
        initTitle(view);
        loadingIcon = view.findViewById(IpDeviceViewIds.loadingImage);
        // The cast only succeeds if the loading image's drawable implements Animatable. That
        // drawable is kept so onDestroyView can stop it.
        spinner = (Animatable) loadingIcon.getDrawable();
        spinner.start();
        countDownView = view.findViewById(IpDeviceViewIds.countDownView);
        countDownView.setCountDownListener(this);
    }

    private void initTitle(View view) {
        titleBar = view.findViewById(IpDeviceViewIds.commonTitle);
        titleBar.initView(IpDeviceIconIds.titleBack, 0, IpDeviceTextIds.resetTitle);
        titleBar.setOnTitleClickListener(this);
    }
}
