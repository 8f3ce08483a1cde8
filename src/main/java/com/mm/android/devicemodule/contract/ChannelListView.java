package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.ArrayList;

/**
 * showChannel and updateChannel share the same string-and-repeat signature; selectChannel takes an
 * int position instead.
 */
public interface ChannelListView extends Presenter {
    void showChannel(String channel, boolean repeat);

    void clearChannels();

    void updateChannel(String channel, boolean repeat);

    DHChannel getChannel();

    void selectChannel(int position);

    void refreshChannels();

    ArrayList<String> getChannelNames();
}
