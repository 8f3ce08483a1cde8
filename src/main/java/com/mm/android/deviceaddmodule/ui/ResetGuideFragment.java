/*
 * Shows a full-width reset guide with a stretched image and a title on the shared form layout. The
 * action leads to reset confirmation, and the next action does nothing.
 */
package com.mm.android.deviceaddmodule.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.deviceaddmodule.DeviceAddDrawables;
import com.mm.android.deviceaddmodule.DeviceAddStrings;
import com.mm.android.deviceaddmodule.base.DeviceAddFormFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;

public class ResetGuideFragment extends DeviceAddFormFragment {

    public static ResetGuideFragment newInstance() {
        ResetGuideFragment resetGuideFragment = new ResetGuideFragment();
        Bundle args = new Bundle();
        resetGuideFragment.setArguments(args);
        return resetGuideFragment;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // The layout is set to full width before the guide image is applied and stretched with
        // FIT_XY.
        setLayoutFullWidth();
        icon.setImageResource(DeviceAddDrawables.reset_guide_image);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        titleText.setText(DeviceAddStrings.reset_guide_title);
    }

    @Override
    protected void initContentView() {
        initViews(rootView);
        onViewReady();
    }

    @Override
    protected void onActionClicked() {
        DeviceAddNavigator.navigateToResetConfirm(this);
    }

    @Override
    protected void onNextClicked() {
    }
}
