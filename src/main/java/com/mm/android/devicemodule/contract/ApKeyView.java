/*
 * Presenter contract for a key list. Abstract calls set the current ApKeyInfo and its min-max
 * range, load the list, and react to item clicks by group and child position, to renames and to
 * taps on the empty view.
 */
package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;

public interface ApKeyView extends Presenter {
    void setApKey(ApKeyInfo apKeyInfo);

    void setKeyRange(int min, int max);

    void refreshKey();

    void clearKey();

    // The members the key-list screen calls on its presenter.

    void dispatchIntentData(android.content.Intent intent);

    void loadKeyList();

    void onKeyItemClick(int groupPosition, int childPosition);

    void onKeyRenamed(ApKeyInfo info);

    void onEmptyViewClick();
}
