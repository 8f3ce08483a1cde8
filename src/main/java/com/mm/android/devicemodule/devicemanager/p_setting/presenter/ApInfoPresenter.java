package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.device.DHAp;

/**
 * The header row of an accessory's detail page: its name, with its model and version as the
 * row's text.
 */
public class ApInfoPresenter<T extends MvpView> extends BasePresenter<T> {

    public ApInfoPresenter(T view, DHAp ap) {
        super(view);
        if (ap == null) {
            state.setVisible(false);
            return;
        }
        state.setTitle(ap.getApName());
        String model = ap.getApModel() == null ? "" : ap.getApModel();
        String version = ap.getApVersion() == null ? "" : ap.getApVersion();
        state.setStatusText(version.isEmpty() ? model : model + " " + version);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void release() {
    }
}
