package com.mm.android.devicemodule.contract;

import com.mm.android.devicemodule.devicemanager.entity.DevKeyGroupInfo;
import com.mm.android.mobilecommon.base.mvp.MvpView;

import java.util.List;

/**
 * Uses DevKeyGroupInfo, not the KeyGroup type that IntentListView.showKeyGroups takes.
 */
public interface KeyGroupView extends MvpView {
    void clearKeyGroups();

    void refreshKeyGroups();

    void showKeyGroups(List<DevKeyGroupInfo> keyGroups);

    void setKeyGroupEnabled(boolean enabled);
}
