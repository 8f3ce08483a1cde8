/*
 * View contract with one member for showing progress.
 */
package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

public interface ProgressView extends MvpView {
    /**
     * 展示进度 dialog
     */
    void showProgress();


}
