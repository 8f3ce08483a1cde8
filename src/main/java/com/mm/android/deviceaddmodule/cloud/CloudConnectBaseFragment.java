/*
 * Drives a waiting screen while a device connects to the cloud: initViews binds the layout's views
 * and starts a spinning loading drawable plus two drifting cloud images, then onViewReady creates
 * a CloudConnectPresenter and hands over to the subclass's initStatus. When the
 * CircleCountDownView runs out, onConnectTimeout stops the presenter's countdown, clears the
 * manager's connecting flag and reports a failed add. It then either closes the activity with a
 * toast or calls the subclass's onConnectionTimeout, as the presenter decides. onDestroyView stops
 * the view countdown, the animations and the presenter countdown, so it relies on initViews and
 * onViewReady having already run.
 */
package com.mm.android.deviceaddmodule.cloud;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.DeviceAddIds;
import com.mm.android.deviceaddmodule.DeviceAddLayouts;
import com.mm.android.deviceaddmodule.DeviceAddStrings;
import com.mm.android.deviceaddmodule.base.DeviceAddBaseFragment;
import com.mm.android.deviceaddmodule.contract.CountdownController;
import com.mm.android.deviceaddmodule.contract.DeviceInitView;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.presenter.CloudConnectPresenter;
import com.mm.android.mobilecommon.widget.CircleCountDownView;

public abstract class CloudConnectBaseFragment extends DeviceAddBaseFragment
        implements DeviceInitView, CircleCountDownView.CountDownListener {

    /**
     * Created in onViewReady; subclasses call it to start, stop and clear the countdown and the
     * connection.
     */
    CountdownController presenter;
    TextView tipView;
    ImageView loadingImage;
    Animatable loadingAnimation;
    ImageView cloudLeft;
    ImageView cloudRight;
    CircleCountDownView countDownView;
    /**
     * Plays both cloud animations together; it is built in startCloudAnimation and cancelled in
     * onDestroyView.
     */
    private AnimatorSet animatorSet;

    public abstract void initStatus();

    @Override
    public void exitPage() {
        // getActivity() is null once the fragment is detached, so finishing is skipped then.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void openForResult() {
        DeviceAddNavigator.gotoStep(this, 1002);
    }

    @Override
    public abstract void onConnectionTimeout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(DeviceAddLayouts.fragment_cloud_connect, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        countDownView.stopCountDown();
        // The cloud animators repeat forever, so without this cancel they would keep running after
        // the views are gone.
        animatorSet.cancel();
        if (loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        presenter.stopCountdown();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
    }

    @Override
    protected void onViewReady() {
        presenter = new CloudConnectPresenter(this);
        initStatus();
    }

    @Override
    protected void initViews(View rootView) {
        tipView = rootView.findViewById(DeviceAddIds.tv_tip);
        loadingImage = rootView.findViewById(DeviceAddIds.iv_loading);
        cloudLeft = rootView.findViewById(DeviceAddIds.iv_cloud_left);
        cloudRight = rootView.findViewById(DeviceAddIds.iv_cloud_right);
        countDownView = rootView.findViewById(DeviceAddIds.count_down_view);
        countDownView.setCountDownListener(this);
        // The loading image's drawable must implement Animatable, otherwise this cast throws.
        loadingAnimation = (Animatable) loadingImage.getDrawable();
        startCloudAnimation();
    }

    private void startCloudAnimation() {
        loadingAnimation.start();
        animatorSet = new AnimatorSet();
        // Each cloud slides 150 pixels right and back; with the set's 3000 ms duration it reaches
        // 150 at the 1500 ms midpoint and then restarts from 0.
        ObjectAnimator left = ObjectAnimator.ofFloat(cloudLeft, "translationX",
                0, 150, 0);
        left.setRepeatMode(ValueAnimator.RESTART);
        left.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator right = ObjectAnimator.ofFloat(cloudRight, "translationX",
                0, 150, 0);
        right.setRepeatMode(ValueAnimator.RESTART);
        right.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.play(left).with(right);
        animatorSet.setDuration(3000);
        animatorSet.start();
    }

    /** The countdown ran out before the device reached the cloud. */
    @Override
    public void onCountDownEnd() {
        onConnectTimeout();
    }

    public void onConnectTimeout() {
        // Stopped first so the presenter issues no further countdown ticks while the timeout is
        // handled.
        presenter.stopCountdown();
        DeviceAddManager.getInstance().setConnectingCloud(false);
        // Reports a failed add with code 202 and the current request id taken from the manager's
        // add info.
        DeviceAddHelper.reportAddResult(false, 202, "ConnectCloudTimeOut",
                DeviceAddManager.getInstance().getDeviceAddInfo().getRequestId());
        // Either exit with a toast and clear the timeout state here, or leave the recovery to the
        // subclass.
        if (presenter.shouldExitOnTimeout()) {
            showToastResource(DeviceAddStrings.cloud_connect_timeout);
            exitPage();
            presenter.clearTimeoutState();
        } else {
            onConnectionTimeout();
        }
    }

    @Override
    public void goToStep(int step) {
        DeviceAddNavigator.gotoStep(this, step);
    }
}
