package base.host.app.entity.converter;

import com.mm.android.logic.db.Channel;
import com.mm.android.mobilecommon.entity.device.DHChannel;

/**
 * Builds the older pages' Channel from a cached DHChannel.
 */
public final class ChannelConverter {
    /** The old pages' number for cloud storage in use (they count 2 and 5 as in use). */
    private static final int CLOUD_STATE_USING = 2;

    private ChannelConverter() {
    }

    /**
     * The channel's device, number, name, online state (1 online, 0 not), abilities and cloud
     * storage state (the numeric strategy status; the cache's word "using" is the in-use number,
     * any other word 0); null for null.
     */
    public static Channel toChannel(DHChannel dhChannel) {
        if (dhChannel == null) {
            return null;
        }
        Channel channel = new Channel();
        channel.setDeviceSN(dhChannel.getDeviceId());
        channel.setNum(dhChannel.getChannelIdInterValue());
        channel.setName(dhChannel.getChannelName());
        channel.setOnlineStatus(dhChannel.isOnline() ? 1 : 0);
        channel.setAbilityString(dhChannel.getAbility());
        int cloudState = 0;
        try {
            if (DHChannel.StorageStatus.using.name().equals(dhChannel.getStorageStrategyStatus())) {
                cloudState = CLOUD_STATE_USING;
            } else if (dhChannel.getStorageStrategyStatus() != null) {
                cloudState = Integer.parseInt(dhChannel.getStorageStrategyStatus().trim());
            }
        } catch (NumberFormatException e) {
            cloudState = 0;
        }
        channel.setCloudState(cloudState);
        return channel;
    }
}
