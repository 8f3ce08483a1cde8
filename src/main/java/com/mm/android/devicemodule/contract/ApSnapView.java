package com.mm.android.devicemodule.contract;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.entity.IApSnapKeyItem;
import com.mm.android.mobilecommon.base.mvp.MvpView;

import java.util.List;

/**
 * View contract for a list of IApSnapKeyItem entries. Five defaults do nothing unless overridden.
 * The abstract calls show the items, the empty state, the channel of the validation code,
 * operation results and errors, start an activity from an Intent and class, and end a refresh.
 */
public interface ApSnapView extends MvpView {
    default void setSnapEnabled(boolean enabled) {
    }

    default void showApSnapItems(List<IApSnapKeyItem> apSnapItems) {
    }

    default void setSnapCount(int count) {
    }

    default void startActivityForResult(Intent intent, Class clazz, int requestCode) {
    }

    default void clearSnapItems() {
    }

    void setEmptyVisible(boolean visible);

    void showValidCodeChannel(boolean isByPhone);

    void showSnapKeys(List<IApSnapKeyItem> snapKeys);

    void onOperationResult(int type);

    void showError(int error);

    void startActivityForClass(Intent data, Class ab_class, int requestWhat);

    void stopRefreshing();
}
