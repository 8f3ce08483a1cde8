package base.host.app.entity.converter;

import com.mm.android.logic.db.Channel;
import com.mm.android.mobilecommon.entity.device.DHChannel;

/**
 * Builds the older pages' Channel from a cached DHChannel.
 */
public final class ChannelConverter {
    private ChannelConverter() {
    }

    /**
     * The channel's device, number, name, online state (1 online, 0 not), abilities and cloud
     * storage state (the numeric strategy status, 0 when it is not a number); null for null.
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
            if (dhChannel.getStorageStrategyStatus() != null) {
                cloudState = Integer.parseInt(dhChannel.getStorageStrategyStatus().trim());
            }
        } catch (NumberFormatException e) {
            cloudState = 0;
        }
        channel.setCloudState(cloudState);
        return channel;
    }
}
