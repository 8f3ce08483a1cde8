/*
 * Presenter contract for a list that loads, refreshes, filters by keyword and reads its intent.
 */
package com.mm.android.devicemodule.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface ListPresenter extends Presenter {
    void filterByKeyword(String keyword);

    void loadData();

    void refreshList();

    void parseIntent(Intent intent);
}
