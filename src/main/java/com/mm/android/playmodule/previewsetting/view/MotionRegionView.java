/*
 * View contract for editing a motion region: shows and returns a byte-mask grid, enables editing
 * and hides progress.
 */
package com.mm.android.playmodule.previewsetting.view;

import com.mm.android.mobilecommon.base.mvp.MvpView;

public interface MotionRegionView extends MvpView {

    void showMotionRegions(byte[][] mask);

    void dismissProgress();

    void setRegionEnabled(boolean enabled);

    byte[][] getMotionRegions();

}
