package client.mobile.app.device.dao;

import android.content.Context;

import app.device.dao.BaseDao;

import com.mm.android.mobilecommon.entity.device.DHChannelLite;

/**
 * The channel lites of the device list, keyed by deviceId and channelId.
 */
public class ChannelLiteDao extends BaseDao<DHChannelLite> {
    public ChannelLiteDao(Context context) {
        super(context, DHChannelLite.class);
    }

    /**
     * Removes the channel's lite.
     */
    public void updateChannelAddress(String deviceId, String channelId) {
        deleteWhere(new String[]{"deviceId", "channelId"}, new Object[]{deviceId, channelId});
    }
}
