package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * View contract for choosing chimes. The defaults for showing names and RelateChimeInfo lists do
 * nothing; the abstract calls refresh the list, report selection changes and finish with the
 * chosen chime ids.
 */
public interface ChimeNameView extends MvpView {
    default void showChimeNames(ArrayList<String> chimeNames) {
    }

    default void showRelateChimes(List<RelateChimeInfo> chimeInfos) {
    }

    void finishWithChimeIds(ArrayList<String> chimeIds);

    void updateChimeList(List<RelateChimeInfo> chimes);

    void onSelectionChanged(List<RelateChimeInfo> selectedChimes);

    // The chime-linking presenter's names.
}
