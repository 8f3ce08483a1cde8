package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter contract for choosing a ring. It covers a RingstoneConfig.RingBean list with names,
 * count and selected index; loading and setting the ringtone and volume by position; support and
 * read-only queries; and the screen's intent. Every member is abstract, including both
 * getRingBeans and getRingList, and both selectRing and setRingtone.
 */
public interface RingListView extends Presenter {
    void clearRings();

    void setRingIndex(int index);

    boolean isRingSelected();

    void refreshRings();

    ArrayList<String> getRingNames();

    List<RingstoneConfig.RingBean> getRingBeans();

    int getRingCount();

    boolean isRingEnabled();

    int getSelectedRing();

    void selectRing(int index);

    boolean isRingVisible();

    // The members the ringtone screen calls on its presenter.

    void dispatchIntentData(android.content.Intent intent);

    boolean isRingtoneSupported();

    boolean isRingVolumeSupported();

    boolean isReadOnly();

    List<RingstoneConfig.RingBean> getRingList();

    int getSelectedRingIndex();

    ArrayList<String> getVolumeNames();

    int getSelectedVolumeIndex();

    void loadRingtone();

    void setRingtone(int position);

    void loadRingVolume();

    void setRingVolume(int position);
}
