/*
 * Waiting screen shown while the device joins the router and the cloud. It plays a loading
 * animation and a countdown, and it hands the connection work to a NetConfigPresenterImpl created
 * in onViewReady. The presenter drives the page back through the NetConfigView callbacks: status
 * text, action button visibility, countdown reset, and navigation to the device list, net-config,
 * Wi-Fi password or connect-device pages. Resume and pause are forwarded to the presenter.
 * onDestroyView stops the animation, stops and releases the presenter, and reports the time spent
 * since onViewReady. onViewReady relies on initViews having already bound countDownView.
 */
package com.mm.android.deviceaddmodule.step;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.DeviceAddIds;
import com.mm.android.deviceaddmodule.DeviceAddLayouts;
import com.mm.android.deviceaddmodule.DeviceAddStrings;
import com.mm.android.deviceaddmodule.base.DeviceAddBaseFragment;
import com.mm.android.deviceaddmodule.contract.NetConfigPresenter;
import com.mm.android.deviceaddmodule.contract.NetConfigView;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.presenter.NetConfigPresenterImpl;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import app.provider.ProviderLocator;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CircleCountDownView;

public class ConnectWaitFragment extends DeviceAddBaseFragment implements NetConfigView, CircleCountDownView.CountDownListener, View.OnClickListener {

    TextView statusText;
    ImageView imageView;
    TextView actionButton;
    /**
     * Taken from the loading image in initViews; that drawable must implement Animatable, or the
     * cast fails.
     */
    Animatable animatable;
    CircleCountDownView countDownView;
    NetConfigPresenter presenter;
    /**
     * Set in onViewReady; onDestroyView uses it as the start of the router-connection time event.
     */
    long startTime;

    public static ConnectWaitFragment newInstance(){
        ConnectWaitFragment fragment = new ConnectWaitFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void setActionButtonHidden(boolean hidden) {
        actionButton.setVisibility(hidden?View.GONE:View.VISIBLE);
    }

    @Override
    public void finishActivity() {

        if (getBaseActivity() != null) {
            getBaseActivity().finish();
        }
    }

    @Override
    public void resetCountDown() {
        countDownView.resetCountDown();
    }

    @Override
    public void showWifiPasswordFragment() {
        // Flags 0 mean the pop is not inclusive: the "wifi_pwd_fragment" entry stays, and only the
        // fragments above it are removed.
        getBaseActivity().getSupportFragmentManager().popBackStack("wifi_pwd_fragment",0);
    }

    @Override
    public void onConnectCloudTimeout() {
        // Reports the add result with code 202 and the current request id before sending the user
        // back to the Wi-Fi password page.
        DeviceAddHelper.reportAddResult(true, 202, "ConnectCloudTimeOut", DeviceAddManager.getInstance().getDeviceInfo().getRequestId());
        gotoWifiPasswordPage();
    }

    @Override
    public void gotoDeviceListPage() {
        DeviceAddNavigator.gotoDeviceListPage(this);

    }

    @Override
    public void gotoNetConfigPage() {
        DeviceAddNavigator.gotoNetConfigPage(this);
    }

    @Override
    public void gotoWifiPasswordPage() {
        DeviceAddNavigator.gotoWifiPasswordPage(this,3001);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before onViewReady creates the presenter are ignored.
        if(presenter != null){
            presenter.onActionClick();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(DeviceAddLayouts.fragment_connect_wait, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Assumes initViews has set animatable.
        if (animatable.isRunning()) {
            animatable.stop();
        }

        Logger2.debug("AudioConfig", "onDestroyView");
        // The presenter is stopped before it is released.
        presenter.stop();
        presenter.release();

        EventBean.EventType item = EventBean.EventType.ad_connect_router_time;
        // Both timestamps are passed as they are; for example, a start of 10000 ms and a destroy
        // at 70000 ms span 60 seconds.
        EventReporter.onTimeEvent(item.type, item.object, item.name, this.startTime, System.currentTimeMillis());
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.debug("AudioConfig","onPause");
        // Called each time the page leaves the foreground; onResume does the same when it returns.
        presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.debug("AudioConfig", "onResume");
        presenter.resume();
    }

    @Override
    protected void onViewReady() {
        // A new presenter is built on each onViewReady call, with this fragment as its view.
        presenter = new NetConfigPresenterImpl(this);
        DeviceAddHelper.updateTitleMode(DeviceAddHelper.TitleMode.MORE);
        // Presenter work and the countdown start together, and the timing clock starts right after
        // them.
        presenter.start();
        countDownView.startCountDown();
        this.startTime = System.currentTimeMillis();
    }

    @Override
    protected void initViews(View view) {
        actionButton = view.findViewById(DeviceAddIds.tv_action);
        statusText = view.findViewById(DeviceAddIds.tv_status);
        countDownView = view.findViewById(DeviceAddIds.count_down_view);
        countDownView.setCountDownListener(this);
        imageView = view.findViewById(DeviceAddIds.iv_loading);
        animatable = (Animatable) imageView.getDrawable();
        // The animation starts while views are bound, before any presenter exists.
        animatable.start();
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onDeviceNetInfo(DEVICE_NET_INFO_EX netinfo) {
        // Any network info result leads straight to the connect-device page; the argument is not
        // read.
        DeviceAddNavigator.gotoConnectDevicePage(this);
    }

    @Override
    public void updateStatusText(boolean connectSuccess, boolean connectCloudSuccess) {

        // If neither link is up, the cannot-get-network-info text is shown. Otherwise, cloud mode
        // 1 shows the no-cloud text whatever the flags are. In any other mode, cloud success shows
        // connecting-cloud, and router-only success shows connecting-device; for example, (true,
        // false) gives connecting-device.
        if(!connectSuccess && !connectCloudSuccess){
            statusText.setText(DeviceAddStrings.dev_add_tip_can_not_get_network_info);
        }else if(ProviderLocator.getInstance().getCloudMode()==1) {
            statusText.setText(DeviceAddStrings.device_nosupport_cloud);
        }
        else{
            statusText.setText(connectCloudSuccess?DeviceAddStrings.dev_add_tip_connecting_cloud:DeviceAddStrings.dev_add_tip_connecting_device);
        }
    }

    /**
     * Reaching zero on the countdown does nothing on this page.
     */
    @Override
    public void onCountDownFinished() {

    }
}
