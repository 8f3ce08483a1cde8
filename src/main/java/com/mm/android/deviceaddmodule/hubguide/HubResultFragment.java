/*
 * Last hub guide page, shown after pairing. Its text, image and confirm label come from the
 * HUB-mode entries of the device introduction maps, and the base form's defaults stay for missing
 * keys. Next leaves the guide through the fragment back stack, while the action link refreshes the
 * device list and closes the add flow through EventBus.
 */
package com.mm.android.deviceaddmodule.hubguide;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.deviceaddmodule.DeviceAddStrings;
import com.mm.android.deviceaddmodule.base.DeviceAddFormFragment;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

public class HubResultFragment extends DeviceAddFormFragment {
    public static HubResultFragment newInstance() {
        HubResultFragment fragment = new HubResultFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        DevIntroductionInfo devIntroductionInfo = DeviceAddManager.getInstance().getDeviceAddInfo().getDevIntroductionInfo();
        // A null introduction leaves title, icon and next as initViews set them.
        if (null != devIntroductionInfo) {
            String desc = (String) devIntroductionInfo.getIntroductionMap().get("HUBModeResultIntroduction");
            String statusImageUrl = (String) devIntroductionInfo.getImageMap().get("HUBModeResultPromptImage");
            String hubModeConfirm = (String) devIntroductionInfo.getIntroductionMap().get("HUBModeConfirmIntroduction");
            if (!TextUtils.isEmpty(desc)) {
                titleText.setText(desc);
            }
            if (!TextUtils.isEmpty(statusImageUrl)) {
                ImageLoader.getInstance().displayImage(statusImageUrl, icon,
                        DeviceImageOptions.getGuideOptions());
            }
            if (!TextUtils.isEmpty(hubModeConfirm)) {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(hubModeConfirm);
            }
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        nextButton.setVisibility(View.VISIBLE);
        // The action link text is fixed here rather than taken from the introduction.
        actionText.setText(DeviceAddStrings.hub_result_action);
    }

    @Override
    protected void onNextClicked() {
        // Leaves the hub guide: the whole back stack is popped (flag 1, inclusive), as the location
        // guide does. Nothing happens when the host activity is absent.
        if (getHostActivity() != null)
            getHostActivity().getSupportFragmentManager().popBackStack(null, 1);
    }

    @Override
    protected void onActionClicked() {
        // Both events are posted only when a host activity is attached, with the refresh posted
        // before the close.
        if (getHostActivity() != null) {
            EventBus.getDefault().post(new RefreshEvent(RefreshEvent.REFRESH_DEVICE_LIST));
            EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.CLOSE_ACTION));
        }
    }

    @Override
    protected void initContentView() {
        // initViews runs first so the visible next button and action text are in place before
        // onViewReady may relabel next.
        initViews(rootView);
        onViewReady();
    }
}
