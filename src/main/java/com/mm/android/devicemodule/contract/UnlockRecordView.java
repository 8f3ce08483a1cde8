package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;

import java.util.List;

/**
 * setRecordCount and setEmptyVisible are set separately from the list given to showUnlockRecords.
 */
public interface UnlockRecordView extends MvpView {
    void showUnlockRecords(List<ApUnlockRecordInfo> recordInfos);

    void clearUnlockRecords();

    void setEmptyVisible(boolean visible);

    void setRecordCount(int count);
}
