/*
 * Channel message list view that toggles refresh and load-more indicators, shows and returns the
 * latest message of each channel, and shows a push message with a prepend flag. It also exposes
 * empty, no-network and refresh-complete states, a push center refresh, and the hosting Activity.
 */
package app.alarm.view;

import android.app.Activity;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;

import java.util.List;

public interface ChannelMessageView extends MvpView {

    void setRefreshing(boolean refreshing);

    void showChannelMessages(List<UniChannelLatestMessageInfo> messages);

    void setLoadingMore(boolean loadingMore);

    List<UniChannelLatestMessageInfo> getChannelMessages();

    void showPushMessage(UniPushCenterMessageInfo messageInfo, boolean prepend);

    void onRefreshComplete();

    void setEmptyVisible(boolean visible);

    void showNoNetwork();

    Activity getActivity();

    // Called by the modules.
    void refreshPushCenter();
}
