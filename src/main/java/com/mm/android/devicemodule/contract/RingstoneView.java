package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

/**
 * setRingstoneName takes text plus an enabled flag; showRingstone takes a whole RingstoneConfig.
 */
public interface RingstoneView extends MvpView {
    void setRingstoneName(String message, boolean enabled);

    void showRingstone(RingstoneConfig ringstoneConfig);
}
