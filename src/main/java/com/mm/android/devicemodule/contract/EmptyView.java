package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * View contract with one abstract callback that takes the id of a dialog result.
 */
public interface EmptyView extends MvpView {

    void onDialogResult(int id);
}
