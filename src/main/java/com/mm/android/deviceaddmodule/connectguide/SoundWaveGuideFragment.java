/*
 * Sound-wave connection guide page that reuses the shared guide layout and attaches a
 * SoftApGuidePresenter with mode 2.
 */
package com.mm.android.deviceaddmodule.connectguide;

import android.os.Bundle;

import com.mm.android.deviceaddmodule.connectguide.base.ConnectGuideBaseFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.presenter.SoftApGuidePresenter;

public class SoundWaveGuideFragment extends ConnectGuideBaseFragment {
    public SoundWaveGuideFragment() {
    }

    public static SoundWaveGuideFragment newInstance() {
        SoundWaveGuideFragment fragment = new SoundWaveGuideFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // Mode 2 separates this guide from the soft-AP guide (0) and the LAN guide (1).
        presenter = new SoftApGuidePresenter(this, 2);
    }

    @Override
    protected void onNextClicked() {
        // Continues through the generic guide step, the same as the LAN guide.
        DeviceAddNavigator.goGuideNext(this);
    }
}
