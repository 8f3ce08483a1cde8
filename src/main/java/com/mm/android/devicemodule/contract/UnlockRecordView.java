package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;

import java.util.List;

/**
 * View contract for a list of ApUnlockRecordInfo. Abstract calls show records, the empty state,
 * operation results and errors, and end refreshing; three defaults do nothing.
 */
public interface UnlockRecordView extends MvpView {
    default void showUnlockRecords(List<ApUnlockRecordInfo> recordInfos) {
    }

    default void clearUnlockRecords() {
    }

    void setEmptyVisible(boolean visible);

    default void setRecordCount(int count) {
    }

    void showRecords(List<ApUnlockRecordInfo> snapKeys);

    void onOperationResult(int type);

    void stopRefreshing();

    void showError(int error);
}
