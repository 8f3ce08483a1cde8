package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * View contract that takes all four region values in one call, in the order indx, indy, outdx,
 * outdy.
 */
public interface RegionView extends MvpView {
    /**
     * 设置区域的四个数值
     *
     * @param indx     indx
     * @param indy     indy
     * @param outdx    outdx
     * @param outdy    outdy
     */
    void setRegion(int indx, int indy, int outdx, int outdy);
}
