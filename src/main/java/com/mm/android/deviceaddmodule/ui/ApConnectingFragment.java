/*
 * Waits for an add result from ApResultPresenter while a countdown and a sliding icon animation
 * run. initViews starts the countdown and the animation, and onViewReady creates and starts the
 * presenter. If the presenter reports first, onDeviceAdded cancels it and opens the added screen
 * with the result. If the countdown ends first, the presenter is cancelled, a timeout is tracked
 * and a screen is opened for a result under request code 8002. onDestroyView stops all three, so
 * no timer, animation or presenter is left running after the view is gone.
 */
package com.mm.android.deviceaddmodule.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.DeviceAddLayouts;
import com.mm.android.deviceaddmodule.DeviceAddIds;
import com.mm.android.deviceaddmodule.base.DeviceAddBaseFragment;
import com.mm.android.deviceaddmodule.contract.ApResultView;
import com.mm.android.deviceaddmodule.contract.ConnectStepListener;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.presenter.ApResultPresenter;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.widget.CircleCountDownView;

public class ApConnectingFragment extends DeviceAddBaseFragment implements ApResultView, CircleCountDownView.CountDownListener {

    ConnectStepListener presenter;
    ImageView leftImage;
    ImageView rightImage;
    ImageView centerImage;
    TextView tipText;
    TextView hintText;
    CircleCountDownView countDownView;
    AnimatorSet animSet;

    public static ApConnectingFragment newInstance() {
        ApConnectingFragment fragment = new ApConnectingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both side icons slide inward to their rest position, the left one from -100 and the right
     * one from +100 pixels. They move together over 1500 ms and restart from their start values
     * forever, until onDestroyView cancels the set.
     */
    private void startIconAnimation() {
        animSet = new AnimatorSet();

        ObjectAnimator leftSlide = ObjectAnimator.ofFloat(leftImage, "translationX", -100, 0);
        leftSlide.setRepeatMode(ValueAnimator.RESTART);
        leftSlide.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator rightSlide = ObjectAnimator.ofFloat(rightImage, "translationX", 100, 0);
        rightSlide.setRepeatMode(ValueAnimator.RESTART);
        rightSlide.setRepeatCount(ValueAnimator.INFINITE);
        animSet.play(leftSlide).with(rightSlide);

        // A duration set on the AnimatorSet overrides each child animator's own duration.
        animSet.setDuration(1500);
        animSet.start();
    }

    public void onConnectTimeout() {
        // The tracked failure carries the request id of the current add info.
        DeviceAddHelper.trackEvent(false, 202, "ConnectCloudTimeOut", DeviceAddManager.getInstance().getDeviceAddInfo().getRequestId());
        DeviceAddNavigator.navigateForResult(ApConnectingFragment.this, 8002);
    }

    @Override
    public void onDeviceAdded(AddApResult addApResult) {
        // The presenter is cancelled before the added screen is opened with the result.
        presenter.cancel();
        DeviceAddNavigator.navigateToDeviceAdded(ApConnectingFragment.this, addApResult);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(DeviceAddLayouts.fragment_ap_connecting, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown, the animation and the presenter are all released here. Each was started
        // in initViews or onViewReady.
        countDownView.stopCountDown();
        animSet.cancel();
        presenter.cancel();
    }

    @Override
    protected void onViewReady() {
        presenter = new ApResultPresenter(this);
        presenter.start();
    }

    @Override
    protected void initViews(View rootView) {
        leftImage = rootView.findViewById(DeviceAddIds.left_image);
        rightImage = rootView.findViewById(DeviceAddIds.right_image);
        centerImage = rootView.findViewById(DeviceAddIds.center_image);
        tipText = rootView.findViewById(DeviceAddIds.connect_tip_text);
        hintText = rootView.findViewById(DeviceAddIds.connect_hint_text);
        countDownView = rootView.findViewById(DeviceAddIds.count_down_view);
        countDownView.setCountDownListener(this);
        countDownView.startCountDown();
        startIconAnimation();
    }

    @Override
    public void onCountDownStart() {

    }

    @Override
    public void onCountDownEnd() {
        presenter.cancel();
        onConnectTimeout();
    }

}
