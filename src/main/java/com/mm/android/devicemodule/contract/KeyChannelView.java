package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;

/**
 * Presenter contract around one DHChannel's DevKeyInfo list: request the list, read a key by group
 * and item index, and apply a change or a deletion. The defaults before these return null or do
 * nothing.
 */
public interface KeyChannelView extends Presenter {
    default void refreshChannel() {
    }

    default DevKeyInfo getDevKeyInfo(int index, int from) {
        return null;
    }

    DHChannel getChannel();

    default void setDevKeyInfo(DevKeyInfo devKeyInfo, boolean resetted) {
    }

    void requestKeyList();

    DevKeyInfo getKeyInfo(int groupIndex, int itemIndex);

    void applyKeyChange(DevKeyInfo devKeyInfo, boolean delete);
}
