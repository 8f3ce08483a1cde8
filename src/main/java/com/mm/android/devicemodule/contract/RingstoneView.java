package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

/**
 * View contract for one RingstoneConfig. Abstract calls show the config, handle child clicks by
 * view id and positions, and report a set ringtone name together with whether to finish.
 */
public interface RingstoneView extends MvpView {
    default void setRingstoneName(String message, boolean enabled) {
    }

    default void showRingstone(RingstoneConfig ringstoneConfig) {
    }

    void onRingtoneSet(String ringName, boolean needFinish);

    void onItemChildClick(int viewId, int viewPos, int position);

    void showRingtoneConfig(RingstoneConfig config);
}
