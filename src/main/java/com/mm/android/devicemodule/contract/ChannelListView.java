package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.ArrayList;

/**
 * Presenter contract around one DHChannel. Abstract calls list the stream types, select one by
 * index, set ability switches by name, react to record clicks and open the period list. The show,
 * update and select defaults do nothing, and getChannelNames returns null.
 */
public interface ChannelListView extends Presenter {
    default void showChannel(String channel, boolean repeat) {
    }

    default void clearChannels() {
    }

    default void updateChannel(String channel, boolean repeat) {
    }

    DHChannel getChannel();

    default void selectChannel(int position) {
    }

    default void refreshChannels() {
    }

    default ArrayList<String> getChannelNames() {
        return null;
    }

    ArrayList<String> getStreamTypes();

    void onRecordClicked();

    void setAbilitySwitch(String name, boolean enabled);

    void setChannelAbility(String name, boolean enabled);

    void openPeriodList();

    void selectStreamType(int index);
}
