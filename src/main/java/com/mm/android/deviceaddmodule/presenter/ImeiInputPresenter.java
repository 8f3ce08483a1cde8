package com.mm.android.deviceaddmodule.presenter;

import com.mm.android.deviceaddmodule.contract.ScanView;

/**
 * Presenter of the manual entry page (serial and IMEI typed in); it checks and submits them the
 * same way a scanned label is.
 */
public class ImeiInputPresenter extends ScanPresenter {

    public ImeiInputPresenter(ScanView view) {
        super(view);
        start();
    }
}
