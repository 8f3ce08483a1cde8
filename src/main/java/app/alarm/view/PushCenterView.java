/*
 * Presenter contract for a push center that shows the latest channel message, shows and returns
 * push messages keyed by String, and switches among loading, error, no-network and empty states.
 * It also sets a title, refreshes, shows a latest item at an index, updates the messages and
 * clears a cache.
 */
package app.alarm.view;

import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;

import java.util.HashMap;

public interface PushCenterView extends Presenter {

    void showLatestMessage(UniChannelLatestMessageInfo messageInfo);

    void showPushMessages(HashMap<String, UniPushCenterMessageInfo> pushMessageInfos);

    HashMap<String, UniPushCenterMessageInfo> getPushMessages();

    void showPushLoading();

    void hidePushLoading();

    void showPushError();

    void showPushNoNetwork();

    void showPushEmpty();

    void showPushTitle(String channelName);

    void refreshPush();

    void showLatestAt(UniChannelLatestMessageInfo item, int index);

    // Called by the modules.
    void updatePushMessages(HashMap<String,UniPushCenterMessageInfo> pushMessages);
    void clearCache();
}
