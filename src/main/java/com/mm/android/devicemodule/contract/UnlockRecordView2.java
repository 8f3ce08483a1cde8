/*
 * View contract for an unlock-record list: the presenter sets refreshing, shows records or an
 * empty view, and can close the screen, while dialog button clicks come back by id.
 */
package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;

import java.util.List;

public interface UnlockRecordView2 extends MvpView {

    void setRefreshing(boolean refreshing);

    void showUnlockRecords(List<UnlockRecordInfo> unlockRecordInfos);

    void showEmptyView();

    void closeScreen();

    void onDialogButtonClick(int buttonID);
}
