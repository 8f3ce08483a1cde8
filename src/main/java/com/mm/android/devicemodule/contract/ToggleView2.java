/*
 * View contract with one toggle whose checked state the presenter sets.
 */
package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

public interface ToggleView2 extends MvpView {
    /**
     * 设置开关的选择状态
     *
     * @param isChecked 开关的状态
     */
    void setToggleState(boolean isChecked);
}
