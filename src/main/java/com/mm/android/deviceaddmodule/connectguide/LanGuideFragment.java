/*
 * LAN connection guide page that reuses the shared guide layout and attaches a
 * SoftApGuidePresenter with mode 1.
 */
package com.mm.android.deviceaddmodule.connectguide;

import android.os.Bundle;

import com.mm.android.deviceaddmodule.connectguide.base.ConnectGuideBaseFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.presenter.SoftApGuidePresenter;

public class LanGuideFragment extends ConnectGuideBaseFragment {
    public LanGuideFragment() {
    }

    public static LanGuideFragment newInstance() {
        LanGuideFragment fragment = new LanGuideFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // Mode 1 separates this guide from the soft-AP guide (0) and the sound-wave guide (2).
        presenter = new SoftApGuidePresenter(this, 1);
    }

    @Override
    protected void onNextClicked() {
        // Continues through the generic guide step.
        DeviceAddNavigator.goGuideNext(this);
    }
}
