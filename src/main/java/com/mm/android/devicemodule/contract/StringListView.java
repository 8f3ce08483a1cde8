package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

import java.util.List;

/**
 * View contract that shows doorbell names; showStrings does nothing by default and only
 * showDoorbells is abstract.
 */
public interface StringListView extends MvpView {
    default void showStrings(List<String> strings) {
    }

    void showDoorbells(List<String> doorbells);

    // The doorbell-list presenter's name.
}
