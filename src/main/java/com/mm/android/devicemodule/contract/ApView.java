package com.mm.android.devicemodule.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.entity.device.DHAp;

/**
 * Presenter contract, through ArgsPresenter, around one DHAp: load it, read it, refresh it, delete
 * it and cancel its share.
 */
public interface ApView extends ArgsPresenter {
    void onApLoaded();

    DHAp getDHAp();

    void refreshAp();

    void deleteAp();

    void cancelShare();
}
