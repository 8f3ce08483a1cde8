package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.RingsInfo;

import java.util.List;

/**
 * View contract to show a RingsInfo list, report the chosen ring and close; clearRings does
 * nothing by default.
 */
public interface RingsView extends MvpView {
    default void clearRings() {
    }

    void showRings(List<RingsInfo> ringsInfos);

    void onRingSelected(RingsInfo ring);

    void closeActivity();

    // The chime-ring presenter's names.
}
