/*
 * View contract for a panel of feature switches: snapshot, record, audio, play, talk, link and PTZ
 * can each be enabled, alongside a main switch, a progress value and checked items by index.
 */
package com.mm.android.devicemodule.contract;

import android.view.View;

import com.mm.android.mobilecommon.base.mvp.MvpView;

public interface FeatureSwitchView extends MvpView {

    void setSnapEnabled(boolean checking);
    void setSwitchOn(boolean statusKey);
    void setRecordEnabled(boolean is);
    void setAudioEnabled(boolean is);
    void setPlayEnabled(boolean is);
    void setTalkEnabled(boolean is);
    void setLinkEnabled(boolean is);
    void setProgress(int max);
    void setPtzEnabled(boolean max);

    void setItemChecked(int i, boolean isUnlocked);

    void onCommonSwitchClick(View view);
}
