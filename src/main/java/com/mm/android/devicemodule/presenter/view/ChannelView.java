/*
 * View contract for a channel list screen: a refresh state, an expanded state, a title, and the
 * ApGroup items to show.
 */
package com.mm.android.devicemodule.presenter.view;

import android.content.Context;

import com.mm.android.devicemodule.devicemainpage.p_detail.model.ApGroup;
import com.mm.android.mobilecommon.base.mvp.MvpView;

import java.util.List;

public interface ChannelView extends MvpView {
    void setRefreshing(boolean showLoading);

    void setExpanded(boolean hasExpanded);

    void setTitle(String name);

    void showChannels(List<ApGroup> items);

    /**
     * A default that delegates to getContext2, so implementers need not write getContext.
     */
    default Context getContext() {
        return getContext2();
    }
}
