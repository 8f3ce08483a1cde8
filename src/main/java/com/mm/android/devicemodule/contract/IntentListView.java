package com.mm.android.devicemodule.contract;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.entity.KeyGroup;
import com.mm.android.mobilecommon.base.mvp.MvpView;

import java.util.List;

/**
 * setCount takes a plain int that is separate from the list passed to showKeyGroups, so both need
 * updating.
 */
public interface IntentListView extends MvpView {
    void showKeyGroups(List<KeyGroup> groups);

    void clearKeyGroups();

    void setEmptyVisible(boolean visible);

    void startIntent(Intent intent);

    void setCount(int count);
}
