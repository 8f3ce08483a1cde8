package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;

import java.util.List;

/**
 * setChimeCount and getChimeCount form a pair, kept separate from the list given to
 * setRelateChimes.
 */
public interface ChimeListView extends Presenter {
    void setChimeCount(int count);

    void clearChimes();

    void setRelateChimes(List<RelateChimeInfo> chimeInfos);

    int getChimeCount();
}
