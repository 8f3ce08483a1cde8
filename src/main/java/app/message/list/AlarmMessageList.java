/*
 * Caches alarm messages through MemoryListCache and updates entries in place by message id:
 * spotting an incoming duplicate, marking messages read, and changing the detect and query fields.
 * Each lookup is a linear scan that stops at the first match.
 */
package app.message.list;

import app.cache.MemoryListCache;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;

import java.util.List;

public class AlarmMessageList extends MemoryListCache<UniAlarmMessageInfo, UniAlarmMessageInfo> {

    @Override
    public boolean notifyItemAdded(UniAlarmMessageInfo nextPage, boolean mergeRule) {
        boolean exist = false;
        for (UniAlarmMessageInfo messageInfo : getItems()) {
            if (messageInfo.getId() == nextPage.getId()) {
                exist = true;
                if (mergeRule) {
                    items.remove(messageInfo);
                }
                break;
            }
        }
        return exist;
    }

    /**
     * Ids with no matching message are ignored; an empty cache returns at once.
     */
    public void markRead(List<Long> ids) {
        if (items.size() == 0) {
            return;
        }
        for (Long id : ids) {
            for (UniAlarmMessageInfo messageInfo : items) {
                if (messageInfo.getId() == id) {
                    messageInfo.setReadType(UniMessageInfo.ReadType.Readed);
                    break;
                }
            }
        }
    }

    /**
     * Only the first message with the id is updated.
     */
    public void updateDetect(long serialId, String modifyId, String modifyValue) {
        if (items.size() == 0) {
            return;
        }
        for (UniAlarmMessageInfo eachMsg : items) {
            if (eachMsg.getId() == serialId) {
                eachMsg.updateDetect(modifyId, modifyValue);
                return;
            }
        }
    }

    /**
     * 设置信息的查询标志
     *
     * @param serialId 消息的ID号
     * @param queryId  查询的ID号
     */
    public void setQueryFlagById(long serialId, int queryId) {
        if (items.size() == 0) {
            return;
        }
        for (UniAlarmMessageInfo eachMsg : items) {
            if (eachMsg.getId() == serialId) {
                eachMsg.setQueryFlag(queryId);
                return;
            }
        }
    }
}
