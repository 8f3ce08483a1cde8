/*
 * Status-screen actions: render the step, handle next, and skip.
 */
package com.mm.android.lc.ipDevice.reset;

import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface ResetPwdStepPresenter extends Presenter {
    void updateView();
    void onNextClicked();
    void onSkip();
}
