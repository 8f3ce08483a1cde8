/*
 * Presenter contract for a page about one channel of a device.
 */
package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.entity.device.DHChannel;

public interface ChannelPresenter extends ArgsPresenter {
    DHChannel getChannel();

    /**
     * Declared again without a body, so implementers must supply it and do not get the args-key
     * default from ArgsPresenter.
     */
    String getDeviceId();
}
