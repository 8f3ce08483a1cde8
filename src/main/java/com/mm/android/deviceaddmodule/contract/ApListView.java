package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Items are plain strings; removeItem and onItemClick take the same item text.
 */
public interface ApListView extends BaseView<ValidateCallback> {
    void addItem(String item);

    void clearList();

    void onItemClick(String item);

    void removeItem(String item);

    void showLoading();

    void showEmpty();
}
