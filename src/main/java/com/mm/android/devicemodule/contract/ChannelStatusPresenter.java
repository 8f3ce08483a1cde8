/*
 * Presenter contract for a channel status page: online state, the channel, enabling, refresh and
 * reconnect.
 */
package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.entity.device.DHChannel;

public interface ChannelStatusPresenter extends ArgsPresenter {

    boolean isOnline();

    DHChannel getChannel();

    void setEnabled(boolean input);

    void refresh();

    void reconnect();
}
