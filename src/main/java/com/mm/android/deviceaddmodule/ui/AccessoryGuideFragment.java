/*
 * Shows the accessory pairing guide on the shared form layout, filling its image and texts from
 * the introduction info held in DeviceAddManager's current add info. initContentView binds the
 * views through initViews before onViewReady fills them, because the fill writes into those views.
 * The action leads to accessory pairing, and the next action opens a screen for a result under
 * request code 7002.
 */
package com.mm.android.deviceaddmodule.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.deviceaddmodule.base.DeviceAddFormFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AccessoryGuideFragment extends DeviceAddFormFragment {

    public static AccessoryGuideFragment newInstance() {
        AccessoryGuideFragment accessoryGuideFragment = new AccessoryGuideFragment();
        Bundle args = new Bundle();
        accessoryGuideFragment.setArguments(args);
        return accessoryGuideFragment;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // Each of the four entries is optional. Only non-empty values replace what the layout
        // already shows, and when there is no introduction info nothing is changed.
        DevIntroductionInfo introductionInfo = DeviceAddManager.getInstance().getDeviceAddInfo().getDevIntroductionInfo();
        if(introductionInfo != null) {
            String message = (String) introductionInfo.getTextMap().get("AccessoryModePairOperationIntroduction");
            String url = (String) introductionInfo.getImageMap().get("AccessoryModePairStatusImage");
            String resetLabel = (String) introductionInfo.getTextMap().get("AccessoryModeResetGuideIntroduction");
            String confirmText = (String) introductionInfo.getTextMap().get("AccessoryModePairConfirmIntroduction");
            if(!TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().displayImage(url, icon, DeviceImageOptions.getDeviceOptions());
            }
            if(!TextUtils.isEmpty(message)) {
                titleText.setText(message);
            }
            // The next button is made visible only here, and only when a reset label exists.
            if(!TextUtils.isEmpty(resetLabel)) {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(resetLabel);
            }
            if(!TextUtils.isEmpty(confirmText)) {
                agreeCheckBox.setText(confirmText);
            }
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        agreeCheckBox.setVisibility(View.VISIBLE);
        // The action starts out enabled only if the checkbox is already checked when the views are
        // bound.
        actionText.setEnabled(agreeCheckBox.isChecked());
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    protected void onNextClicked() {
        DeviceAddNavigator.navigateForResult(this, 7002);
    }

    @Override
    protected void initContentView() {
        initViews(rootView);
        onViewReady();
    }

    @Override
    protected void onActionClicked() {
        DeviceAddNavigator.navigateToAccessoryPairing(this);
    }
}
