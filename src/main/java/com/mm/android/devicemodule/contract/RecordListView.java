/*
 * View contract for a call-record list: the presenter sets refreshing, shows records or an empty
 * view, or hides the content.
 */
package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;

import java.util.List;

public interface RecordListView extends MvpView {
    void hideContent();

    void setRefreshing(boolean ref);

    void showRecords(List<CallRecordInfo> list);

    void showEmptyView();
}
