/*
 * Caches the latest message of each channel, matched by uuid without regard to case. It can remove
 * a channel, reset or set its unread count, and merge an incoming entry with the cached one. get
 * first drops channels that the device helper reports as not visible.
 */
package app.message.list;

import android.text.TextUtils;

import app.provider.ProviderLocator;
import app.cache.MemoryListCache;

import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class ChannelMessageList extends MemoryListCache<UniChannelLatestMessageInfo, UniChannelLatestMessageInfo> {

    /**
     * Removes only the first match; the break stops the loop right after the list changes.
     */
    public void removeByUuid(String uuid) {
        List<UniChannelLatestMessageInfo> medias = getItems();
        for (UniChannelLatestMessageInfo messageInfo : medias) {
            if (messageInfo.getUuid().equalsIgnoreCase(uuid)) {
                items.remove(messageInfo);
                break;
            }
        }
    }

    /**
     * Zeroes the unread count of the first channel with this uuid; unknown uuids change nothing.
     */
    public void clearUnreadCount(String uuid) {
        List<UniChannelLatestMessageInfo> medias = getItems();
        for (UniChannelLatestMessageInfo messageInfo : medias) {
            if (messageInfo.getUuid().equalsIgnoreCase(uuid)) {
                messageInfo.setUnReadCount(0);
                break;
            }
        }
    }


    /**
     * Collects the entries to drop and removes them after the loop, since removing while iterating
     * the list would fail.
     */
    @Override
    public Observable get() {
        List<UniChannelLatestMessageInfo> needRemove = new ArrayList<>();
        for (UniChannelLatestMessageInfo m : items) {
            if (ProviderLocator.getDeviceModuleHelperProvider().isMessageVisible(m.getUuid())) {
                continue;
            }
            needRemove.add(m);
        }
        items.removeAll(needRemove);

        return super.get();
    }

    @Override
    public boolean notifyItemAdded(UniChannelLatestMessageInfo nextPage, boolean ruleInEffect) {
        boolean exist = false;
        for (UniChannelLatestMessageInfo eachChannel : getItems()) {
            if (eachChannel.getUuid().equalsIgnoreCase(nextPage.getUuid())) {
                exist = true;
                if (ruleInEffect) {
                    if (eachChannel.getUnReadCount() != 0) {
                        if (eachChannel.getUnReadCount() > nextPage.getUnReadCount()) {
                            nextPage.setUnReadCount(eachChannel.getUnReadCount());
                        }
                    }
                    if (TextUtils.isEmpty(nextPage.getThumbUrl())) {
                        nextPage.setThumbUrl(eachChannel.getThumbUrl());
                    }
                    items.remove(eachChannel);
                }
                break;
            }
        }
        return exist;
    }


    /**
     * A count of -1 means add one: a cached 3 becomes 4. Returns the stored count, or 0 when no
     * channel matches.
     */
    public int setUnreadCountByUuid(String channelId, int count) {
        List<UniChannelLatestMessageInfo> medias = getItems();
        for (UniChannelLatestMessageInfo messageInfo : medias) {
            if (messageInfo.getUuid().equalsIgnoreCase(channelId)) {
                if (count == -1) {
                    count = messageInfo.getUnReadCount() + 1;
                }
                messageInfo.setUnReadCount(count);
                return count;
            }
        }
        return 0;
    }
}
