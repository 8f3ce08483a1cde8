/*
 * View contract for picking one item by index, with a name-to-index lookup.
 */
package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

public interface ItemSelectView extends MvpView {
    void showItemName(String name);

    void selectItem(int itemIndex);

    /**
     * 获取 item 下标
     */
    int indexOfItem(String itemName);

    void onVolumeSelected(int index);
}
