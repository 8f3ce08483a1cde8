package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;

import java.util.List;

/**
 * View contract to show RelateChimeInfo items and report the chosen one. showRelateChimes does
 * nothing by default; showChimes and onChimeSelected are abstract.
 */
public interface RelateChimeView extends MvpView {
    default void showRelateChimes(List<RelateChimeInfo> chimeInfos) {
    }

    void showChimes(List<RelateChimeInfo> chimes);

    void onChimeSelected(RelateChimeInfo chimeInfo);
}
