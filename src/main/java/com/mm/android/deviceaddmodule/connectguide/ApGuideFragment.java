/*
 * Soft-AP connection guide page that reuses the shared guide layout, attaches a
 * SoftApGuidePresenter with mode 0 and reports an ad_ap_guide event once the view is ready.
 */
package com.mm.android.deviceaddmodule.connectguide;

import android.os.Bundle;

import com.mm.android.deviceaddmodule.connectguide.base.ConnectGuideBaseFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.presenter.SoftApGuidePresenter;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;

public class ApGuideFragment extends ConnectGuideBaseFragment {
    public ApGuideFragment() {
    }

    public static ApGuideFragment newInstance() {
        ApGuideFragment fragment = new ApGuideFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // Set after super.onViewReady so the base class has already applied the introduction
        // texts; the LAN guide passes 1 and the sound-wave guide passes 2.
        presenter = new SoftApGuidePresenter(this, 0);
        EventBean.EventType eventType = EventBean.EventType.ad_ap_guide;
        EventReporter.report(eventType.type, eventType.object, eventType.name);
    }

    @Override
    protected void onNextClicked() {
        // Unlike the LAN and sound-wave guides, this one continues through the soft-AP specific
        // navigation step.
        DeviceAddNavigator.goSoftApGuideNext(this);
    }
}
