package com.mm.android.devicemodule.contract;

import android.app.Activity;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * View contract for a device setting screen, made of boolean state setters, text display and
 * reading back the name and value.
 */
public interface DeviceSettingView extends MvpView {
    void setNameEnabled(boolean name);

    void setModelState(boolean isN3model);

    void setPtzVisible(boolean hasPtz);

    void setTypeState(boolean type);

    void setSubTypeState(boolean isN317);

    void setChannelState(boolean channelCount);

    void setPrivacyTimeState(boolean havePrivacyTime);

    void setBootSoundState(boolean b);

    void setLanguageState(boolean lang);

    void setFlagWithText(boolean b, String hint);

    void showSettingMessage(String message);

    void showSettingHint(String lang);

    void showSettingTitle(String titlePrefix);

    void showSettingPair(String titlePrefix, String estateContacts);

    void showSettingValue(String name);

    /**
     * Reads the current setting name back from the view.
     */
    String getSettingName();

    /**
     * Gives callers of this view the host Activity.
     */
    Activity getActivity();

    String getSettingValue();
}
