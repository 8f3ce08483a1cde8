package com.mm.android.devicemodule.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;

import java.util.ArrayList;

/**
 * Presenter contract for a channel's cruise: an indexed list of CruiseConfig, preset, enabled and
 * running state, a stay time in seconds and a mode, plus intent parsing, config loading and
 * activity results. Every member is abstract, and setCruiseEnabled and setCruiseEnable are two
 * separate methods.
 */
public interface CruiseView extends Presenter {
    void setCruiseIndex(int index);

    ArrayList<CruiseConfig> getCruiseConfigs();

    void setCruiseEnabled(boolean enabled);

    void refreshCruise();

    void setCruisePreset(int preset);

    int getCruiseCount();

    DHChannel getChannel();

    boolean isCruiseRunning();

    boolean isCruiseEnabled();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    // The members the smart-cruise screen calls on its presenter.

    void parseIntent(Intent intent);

    void loadCruiseConfig();

    boolean isDeviceReady();

    boolean isPeriodSupported();

    int getStayTime();

    void setStayTime(int seconds);

    void setCruiseEnable(boolean enable);

    void setCruiseMode(int mode);
}
