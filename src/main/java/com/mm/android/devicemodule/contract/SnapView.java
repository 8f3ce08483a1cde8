package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;

/**
 * Presenter contract around ApSnapKeyInfo: setting the count, key and time, refreshing and paging,
 * obtaining keys, selecting an item, and callbacks when a key is obtained or a record id is reset.
 * All members are abstract.
 */
public interface SnapView extends Presenter {
    void setSnapCount(int count);

    void setApSnapKey(ApSnapKeyInfo apSnapKey);

    void clearSnap();

    void refreshSnap();

    void showSnap();

    void setSnapTime(long time);

    // The members the snap-key list calls on its presenter.

    void dispatchIntentData(android.content.Intent intent);

    void refresh();

    void loadMore();

    void obtainSnapKeys();

    void selectItem(int position);

    void onSnapKeyObtained(ApSnapKeyInfo key);

    void onSnapKeyReset(long recordId);
}
