/*
 * Shows one device's detail page, filling a single fragment container with a feature fragment
 * chosen by which DeviceOperationView callback the presenter calls: onDeviceAdded shows
 * AxFeatureFragment, onDeviceRemoved shows ExtendedFeatureFragment and onDeviceUpdated shows
 * BasicFeatureFragment. initExtra creates a DeviceEntryPresenter bound to this activity, and
 * initViews hands it the launching intent, so the presenter must exist before initViews runs. Each
 * callback replaces whatever fragment the container holds, so only the latest one stays visible.
 * The page closes itself when a device-delete refresh event arrives without a child id.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.devicemodule.devicemainpage.p_detail.axdevice.AxFeatureFragment;
import com.mm.android.devicemodule.devicemainpage.p_detail.basic.BasicFeatureFragment;
import com.mm.android.devicemodule.devicemainpage.p_detail.extended.ExtendedFeatureFragment;
import com.mm.android.devicemodule.presenter.DeviceEntryPresenter;
import com.mm.android.devicemodule.presenter.view.DeviceOperationView;
import com.mm.android.devicemodule.presenter.view.PlainView;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;

@Route(path = "/DHDeviceModule/activity/DeviceDetailActivity")
public class DeviceDetailActivity<T extends PlainView> extends BaseMvpFragmentActivity<T> implements DeviceOperationView {
    @Override
    public void onDeviceAdded(DHDevice dhDevice) {
        // The device goes into the fragment's arguments, and the fragment replaces any earlier one
        // in the container.
        AxFeatureFragment fragment = AxFeatureFragment.newInstance(dhDevice);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(IdRes.fragment_container, fragment);
        // commitAllowingStateLoss lets the swap go through even after the activity's state is
        // saved, instead of throwing, at the cost that the change may be lost if the activity is
        // restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onDeviceRemoved(DHDevice dhDevice) {
        ExtendedFeatureFragment fragment = ExtendedFeatureFragment.newInstance(dhDevice);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(IdRes.fragment_container, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void initViews() {
        // Relies on presenter being set in initExtra; a null presenter here throws.
        presenter.handleIntent(getIntent());
    }

    @Override
    protected void initData() {
        // The content view supplies fragment_container, which every callback's replace targets, so
        // it must be set before any callback runs.
        setContentView(LayoutRes.activity_device_detail);
    }

    @Override
    public void initExtra() {
        super.initExtra();
        // The unchecked cast lets the presenter field keep the class's type parameter; the
        // presenter gets this activity as its view.
        presenter = (T) new DeviceEntryPresenter<>(this);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // The code is compared case-insensitively, so a RefreshEvent whose code matches
        // DEVICE_DELETE_ACTION in any letter case but whose extras hold "child_id" leaves the page
        // open.
        String eventId = event.getCode();
        // close the page unless the event only concerns a child of the device
        if (event instanceof RefreshEvent && RefreshEvent.DEVICE_DELETE_ACTION.equalsIgnoreCase(eventId)
                && !((RefreshEvent) event).getExtras().containsKey("child_id")) {
            finish();
        }
    }

    @Override
    protected void initListeners() {
        // Only the status bar styling happens here; the activity registers no listeners of its
        // own.
        DeviceMainPageHelper.setTransparentStatusBar(this);
    }

    @Override
    public void onDeviceUpdated(DHDevice dhDevice) {
        final BasicFeatureFragment fragment = BasicFeatureFragment
                .newInstance(dhDevice);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(IdRes.fragment_container, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

}
