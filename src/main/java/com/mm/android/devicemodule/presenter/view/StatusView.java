/*
 * Status contract: sets a state with a frequency flag and reports success or failure.
 */
package com.mm.android.devicemodule.presenter.view;

import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface StatusView extends Presenter {
    void setState(int state, boolean frequency);

    void showSuccess();

    void showFailure();
}
