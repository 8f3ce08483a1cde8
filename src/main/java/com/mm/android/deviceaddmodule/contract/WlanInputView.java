/*
 * View contract for WLAN input, driven by WlanPresenter.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

public interface WlanInputView extends BaseView<WlanPresenter> {
    void clearInput();

    String getInput();

    boolean isValid();
}
