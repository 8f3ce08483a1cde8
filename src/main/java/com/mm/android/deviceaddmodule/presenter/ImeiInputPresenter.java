package com.mm.android.deviceaddmodule.presenter;

import com.mm.android.deviceaddmodule.contract.WifiSettingView;

/**
 * Presenter of the manual entry page (serial and IMEI typed in); it checks and submits them the
 * same way a scanned label is.
 */
public class ImeiInputPresenter extends ScanPresenter {

    public ImeiInputPresenter(WifiSettingView view) {
        super(view);
        start();
    }
}
