/*
 * Shows a countdown while a DeviceSearchPresenter looks for the device being initialized. If the
 * device is found first, onDeviceFound opens the network-config page with its info and reports the
 * find. If the countdown runs out first, the failure is reported, the search is released and the
 * failure tip page opens. initViews starts both the timer and the bouncing icon and records
 * startTime. onDestroyView stops the search and the timer and reports how long the page was shown.
 */
package com.mm.android.deviceaddmodule.init;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.DeviceAddIds;
import com.mm.android.deviceaddmodule.DeviceAddLayouts;
import com.mm.android.deviceaddmodule.base.DeviceAddBaseFragment;
import com.mm.android.deviceaddmodule.presenter.DeviceSearchPresenter;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.contract.DeviceNetInfoView;
import com.mm.android.deviceaddmodule.contract.SimpleStepListener;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.widget.CircleCountDownView;

public class InitWaitFragment extends DeviceAddBaseFragment implements DeviceNetInfoView, CircleCountDownView.CountDownListener {

    /**
     * Created and started in onViewReady. Only start and release are used here.
     */
    SimpleStepListener presenter;
    /**
     * Wall-clock milliseconds set in initViews; the start of the duration reported in
     * onDestroyView.
     */
    long startTime;

    //view
    CircleCountDownView countDownView;
    ImageView iconView;
    /**
     * Moves the icon up and down within the parent, from 20% to 70% of its height, repeating back
     * and forth.
     */
    TranslateAnimation blinkAnimation;

    public static InitWaitFragment newInstance() {
        InitWaitFragment fragment = new InitWaitFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public InitWaitFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCountDownStart() {

    }

    @Override
    public void onDeviceFound(DEVICE_NET_INFO_EX mDeviceNetInfo) {
        DeviceAddNavigator.goToNetConfigPage(this, mDeviceNetInfo);

        //上报设备已找到事件
        EventBean.EventType eventType = EventBean.EventType.ad_dicheck_set;
        EventReporter.report(eventType.type, eventType.object, eventType.name);
    }

    /**
     * Not an interface callback; it is reached only from onCountDownFinish.
     */
    public void showFailure() {
        DeviceAddNavigator.goToTipPage(this, 5001);
        //上报设备查找失败事件
        EventBean.EventType eventType = EventBean.EventType.ad_dicheck_fail;
        EventReporter.report(eventType.type, eventType.object, eventType.name);
    }

    @Override
    public void onFinish() {
        DeviceAddNavigator.goToNextPage(this);
    }

    @Override
    public void goBack() {
        DeviceAddNavigator.goBack(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(DeviceAddLayouts.fragment_init_wait, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The search and the countdown are stopped here so neither keeps running after the view is
        // gone.
        presenter.release();
        countDownView.stop();
        //上报设备初始化计时 耗时
        EventBean.EventType eventType = EventBean.EventType.ad_dicheck_time;
        // For example, a view shown at 1000 ms and destroyed at 61000 ms reports 60000 ms.
        EventReporter.reportDuration(eventType.type, eventType.object, eventType.name, startTime, System.currentTimeMillis());
    }

    @Override
    protected void onViewReady() {
        presenter = new DeviceSearchPresenter(this);
        presenter.start();
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
    }

    @Override
    public void setLoading(boolean show) {
        DeviceAddNavigator.setWaitLoading(this, show);
    }

    @Override
    protected void initViews(View view) {
        iconView = view.findViewById(DeviceAddIds.wait_icon);
        countDownView = view.findViewById(DeviceAddIds.count_down_view);
        countDownView.setCountDownListener(this);
        countDownView.start();

        // X stays at an absolute offset of 0. Y goes from 0.2 to 0.7 of the parent's height.
        blinkAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                                                Animation.ABSOLUTE, 0.0f,
                                                Animation.RELATIVE_TO_PARENT, 0.2f,
                                                Animation.RELATIVE_TO_PARENT, 0.7f);
        blinkAnimation.setDuration(1500); // duration in ms
        // A repeat count of -1 means repeat forever. REVERSE makes each 1500 ms pass run back the
        // way it came.
        blinkAnimation.setRepeatCount(-1);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setInterpolator(new LinearInterpolator());
        iconView.setAnimation(blinkAnimation);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onCountDownFinish() {
        // Reports a failed find with code 203 and the current request id before leaving the page.
        DeviceAddHelper.reportResult(false, 203, "FindDevFail", DeviceAddManager.getInstance().getDeviceAddInfo().getRequestId());
        // The search is released before navigating, so it stops before the failure page opens.
        presenter.release();
        showFailure();
    }
}
