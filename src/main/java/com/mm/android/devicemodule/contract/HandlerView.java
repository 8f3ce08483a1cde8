package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * startHandler and stopHandler are paired; each start needs a matching stop.
 */
public interface HandlerView extends Presenter {
    void startHandler();

    void stopHandler();
}
