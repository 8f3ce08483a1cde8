/*
 * View contract for a list dialog: the presenter sets the count, page, items by position, loading
 * and tip state, and can show a message, clear the list or dismiss it.
 */
package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

public interface DialogView extends MvpView {
    default void showSubtitle(String name) {
    }

    void setCount(int size);

    void showMessage(String arrange_success);

    void showItem(int ownerPosition, String item);

    void setPage(int i);

    void setLoading(boolean b);

    void dismissDialog();

    void clearList();

    void setTipVisible(boolean visibility);

    void setChecked(boolean email);

    void onTitleItemClick(int type);

    void requestData();
}
