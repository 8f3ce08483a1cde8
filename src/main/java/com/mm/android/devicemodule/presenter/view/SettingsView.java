/*
 * View contract for a settings screen: tips, a switch, a value, an index, a pair of strings, and
 * editable, saving and dirty states.
 */
package com.mm.android.devicemodule.presenter.view;

import android.content.Context;

import com.mm.android.mobilecommon.base.mvp.MvpView;

public interface SettingsView extends MvpView {
    void showTip(String message);

    void setSwitchOn(boolean friounAdd);

    void showValue(String string);

    void showIndex(int index);

    void showPair(String chnName, String allowPush);

    void setEditable(boolean selectMode);

    void setSaving(boolean saving);

    void setDirty(boolean dirty);

    /**
     * Delegates to getContext2, the same default that ChannelView declares.
     */
    default Context getContext() {
        return getContext2();
    }
}
