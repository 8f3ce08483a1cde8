package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;

import java.util.List;

/**
 * setChimeCount and getChimeCount form a pair, kept separate from the list given to
 * setRelateChimes.
 */
public interface ChimeListView extends Presenter {
    default void setChimeCount(int count) {
    }

    default void clearChimes() {
    }

    default void setRelateChimes(List<RelateChimeInfo> chimeInfos) {
    }

    default int getChimeCount() {
        return 0;
    }

    void setMode(int newMode);

    void loadChimes();

    void bindChimes(List<RelateChimeInfo> chimes);

    int getMode();

    // The chime-linking screen's names: third-party (wired) chimes are counted by the device mode.
}
