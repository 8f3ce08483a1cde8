/*
 * Shared page for the connection guides. It fills the form's image, title and agree checkbox with
 * bundled defaults, then overrides them with any non-empty image and texts from the device
 * introduction info. Afterwards the presenter that a subclass assigns can push more image, text or
 * reset hints through the ApListView callbacks. The action button either ends an offline Wi-Fi add
 * or opens the guide action page. The page is built by initContentView, which calls initViews and
 * then onViewReady in that order.
 */
package com.mm.android.deviceaddmodule.connectguide.base;

import android.text.TextUtils;
import android.view.View;

import com.mm.android.deviceaddmodule.DeviceAddDrawables;
import com.mm.android.deviceaddmodule.DeviceAddStrings;
import com.mm.android.deviceaddmodule.base.DeviceAddFormFragment;
import com.mm.android.deviceaddmodule.contract.ApListView;
import com.mm.android.deviceaddmodule.contract.ValidateCallback;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import app.provider.ProviderLocator;

/**
 * Implements ApListView so a guide presenter can update this page; each update leaves the current
 * content in place when its value is empty.
 */
public class ConnectGuideBaseFragment extends DeviceAddFormFragment implements View.OnClickListener, ApListView {
    /**
     * The guide's step presenter, set by each guide subclass.
     */
    protected ValidateCallback presenter;

    @Override
    protected void onViewReady() {
        super.onViewReady();

        // Only the introduction info is null-checked; the manager, its add info and the two maps
        // are used as returned.
        DevIntroductionInfo devIntroductionInfo = DeviceAddManager.getInstance().getDeviceAddInfo().getDevIntroductionInfo();
        if (devIntroductionInfo != null) {
            // Each value replaces the bundled default from initViews only when it is non-empty.
            // For example, a missing "SoftAPModeConfirmIntroduction" string keeps
            // softap_confirm_introduction on the checkbox.
            String imageUrl = devIntroductionInfo.getImageInfos().get("SoftAPModeResultPromptImage");
            String titleString = devIntroductionInfo.getStrInfos().get("SoftAPModeResultIntroduction");
            String warning = devIntroductionInfo.getStrInfos().get("SoftAPModeConfirmIntroduction");
            if (!TextUtils.isEmpty(titleString)) {
                titleText.setText(titleString);
            }
            if (!TextUtils.isEmpty(warning)) {
                agreeCheckBox.setText(warning);
            }

            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.getInstance().displayImage(imageUrl, icon, DeviceImageOptions.getDisplayOptions());
            }
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        setLayoutFullWidth();

        // Bundled defaults, so the page shows content even when no introduction info exists.
        icon.setImageResource(DeviceAddDrawables.softap_result_prompt);
        titleText.setText(DeviceAddStrings.softap_result_introduction);
        agreeCheckBox.setText(DeviceAddStrings.softap_confirm_introduction);
        // The checkbox is hidden by default in the form, so the guide shows it explicitly.
        agreeCheckBox.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initContentView() {

        // Order matters: onViewReady must run after initViews, or the introduction texts it
        // applies would be overwritten by the bundled defaults.
        initViews(rootView);

        onViewReady();
    }

    /**
     * 离线 WiFi 模式下发送事件并交给 provider 处理，否则继续下一步
     */
    @Override
    protected void onActionClicked() {
        // In offline Wi-Fi mode the WIFI_OFFLINE_ACTION event is posted before the app provider
        // ends the add on the host activity.
        if (DeviceAddManager.getInstance().getDeviceAddInfo().isWifiOfflineMode()){
            EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.WIFI_OFFLINE_ACTION));
            ProviderLocator.getAppProvider()
                    .finishOfflineAdd(getHostActivity());
        } else {
            DeviceAddNavigator.goGuideAction(ConnectGuideBaseFragment.this);
        }
    }

    /**
     * Left empty; each guide subclass supplies its own next step.
     */
    @Override
    protected void onNextClicked() {

    }

    /**
     * Keeps the bundled image and title set in initViews.
     */
    @Override
    public void showDefaultGuide() {
        icon.setImageResource(DeviceAddDrawables.softap_result_prompt);
        titleText.setText(DeviceAddStrings.softap_result_introduction);
    }

    /**
     * On the last step the reset hint is offered as the action text.
     */
    @Override
    public void showResetGuide(String introduction) {
        // An empty introduction leaves the action text untouched, hidden or not.
        if (!TextUtils.isEmpty(introduction)) {
            actionText.setText(introduction);
            actionText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showGuideImage(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, icon, DeviceImageOptions.getDisplayOptions());
        }
    }

    @Override
    public void showGuideText(String text) {
        if (!TextUtils.isEmpty(text)) {
            titleText.setText(text);
        }
    }

    @Override
    public void gotoConnectPage() {
        // Both connect-page callbacks navigate the same way, to the generic next guide step.
        DeviceAddNavigator.goGuideNext(this);
    }

    @Override
    public void gotoConnectPageForO() {
        DeviceAddNavigator.goGuideNext(this);
    }
}
