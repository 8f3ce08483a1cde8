/*
 * Reads and changes extra data kept per channel. Every write goes through set, which matches
 * deviceId and channelId in that order. The three updates store the live token, the public-live
 * expiry together with the overturn state, or the expiry alone.
 */
package client.mobile.app.device.dao;

import android.content.Context;

import app.device.dao.BaseDao;

import com.mm.android.mobilecommon.entity.device.DHChannelExtra;

/**
 * Extra data of the channels (public live token, overturn state), keyed by deviceId and
 * channelId.
 */
public class ChannelExtraDao extends BaseDao<DHChannelExtra> {
    /**
     * Key columns in the order set and getChannelExtra supply their values: deviceId, then
     * channelId.
     */
    private static final String[] KEY = {"deviceId", "channelId"};

    public ChannelExtraDao(Context context) {
        super(context, DHChannelExtra.class);
    }

    private void set(String deviceId, String channelId, String[] columns, Object... values) {
        updateWhere(KEY, new Object[]{deviceId, channelId}, columns, values);
    }

    public DHChannelExtra getChannelExtra(String deviceId, String channelId) {
        return queryFirst(KEY, new Object[]{deviceId, channelId});
    }

    public void updateChannelName(String deviceId, String channelId, String liveToken) {
        set(deviceId, channelId, new String[]{"liveToken"}, liveToken);
    }

    /**
     * The expiry goes in as a long and the overturn state as a String, each paired with its column
     * by position.
     */
    public void updateChannelPort(String deviceId, String channelId, long expire, String overturnStatus) {
        set(deviceId, channelId, new String[]{"livePublicExpire", "overturnStatus"}, expire, overturnStatus);
    }

    /**
     * Changes only livePublicExpire; the stored overturnStatus is left as it was.
     */
    public void updateChannelTime(String deviceId, String channelId, long expire) {
        set(deviceId, channelId, new String[]{"livePublicExpire"}, expire);
    }
}
