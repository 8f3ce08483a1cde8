/*
 * Reads and changes rows of the device channel table, addressed by device id and channel id. Most
 * updates go through set, which matches both ids. updateChannelGroup matches on deviceId alone, so
 * it renames every channel of that device, and updateChannelAddress deletes the matched row
 * instead of writing to it. The battery and Wi-Fi updates write one row per list element and do
 * nothing for a null list.
 */
package client.mobile.app.device.dao;

import android.content.Context;

import app.device.dao.BaseDao;

import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;

import java.util.List;

/**
 * The channels of the devices, keyed by deviceId and channelId.
 */
public class ChannelDao extends BaseDao<DHChannel> {
    /**
     * Key columns in the order that set and getChannel supply their values: deviceId first, then
     * channelId.
     */
    private static final String[] KEY = {"deviceId", "channelId"};

    public ChannelDao(Context context) {
        super(context, DHChannel.class);
    }

    /**
     * Each caller gives one value per column name, in the same order. The where values are always
     * built as deviceId, channelId to line up with KEY.
     */
    private void set(String deviceId, String channelId, String[] columns, Object... values) {
        updateWhere(KEY, new Object[]{deviceId, channelId}, columns, values);
    }

    public DHChannel getChannel(String deviceId, String channelId) {
        return queryFirst(KEY, new Object[]{deviceId, channelId});
    }

    /**
     * Sets the column named key.
     */
    public void updateChannelInfo(String deviceId, String channelId, String key, String value) {
        set(deviceId, channelId, new String[]{key}, value);
    }

    public void updateChannelStatus(String deviceId, String channelId, String status) {
        set(deviceId, channelId, new String[]{"status"}, status);
    }

    public void updateChannelName(String deviceId, String channelId, String name) {
        set(deviceId, channelId, new String[]{"channelName"}, name);
    }

    public void updateChannelOwner(String deviceId, String channelId, String shareStatus, String shareToOthers) {
        set(deviceId, channelId, new String[]{"shareStatus", "shareToOthers"}, shareStatus, shareToOthers);
    }

    public void updateChannelPassword(String deviceId, String channelId, String remindStatus) {
        set(deviceId, channelId, new String[]{"remindStatus"}, remindStatus);
    }

    public void updateChannelSerial(String deviceId, String channelId, String channelCode) {
        set(deviceId, channelId, new String[]{"channelCode"}, channelCode);
    }

    /**
     * Takes channelId before deviceId, unlike its siblings, but hands them to set as deviceId,
     * channelId. Callers must follow this method's own order, or the ids are swapped in the match.
     */
    public void updateChannelAll(String channelId, String deviceId, String name, String channelCode, String picType, String picUrl) {
        set(deviceId, channelId, new String[]{"channelName", "channelCode", "picType", "picUrl"}, name, channelCode, picType, picUrl);
    }

    /**
     * Writes three columns in one update: the channel status, the storage strategy status, and its
     * expiry time.
     */
    public void updateChannelAccount(String deviceId, String channelId, String status, String strategyStatus, String expireTime) {
        set(deviceId, channelId, new String[]{"status", "storageStrategyStatus", "storageStrategyExpireTime"}, status, strategyStatus, expireTime);
    }

    /**
     * Removes the channel.
     */
    public void updateChannelAddress(String deviceId, String channelId) {
        deleteWhere(KEY, new Object[]{deviceId, channelId});
    }

    public void updateChannelRemark(String deviceId, String channelId, String cameraStatus) {
        set(deviceId, channelId, new String[]{"cameraStatus"}, cameraStatus);
    }

    /**
     * Sets the name of every channel of the device.
     */
    public void updateChannelGroup(String name, String deviceId) {
        // Matches on deviceId only, so a device with channels "1" and "2" gets the same name on
        // both rows. Note that the name comes before the device id in the parameters.
        updateWhere(new String[]{"deviceId"}, new Object[]{deviceId}, new String[]{"channelName"}, new Object[]{name});
    }

    /**
     * Stores the battery state reported for each channel.
     */
    public void updateEletricInfo(String deviceId, List<DeviceEletricInfo> infos) {
        // A null list returns before any write; an empty list writes nothing either, because the
        // loop never runs.
        if (infos == null) {
            return;
        }
        // Each element makes its own update call, so three elements mean three writes. The channel
        // id is turned into text with String.valueOf to match the String channelId key.
        for (DeviceEletricInfo info : infos) {
            set(deviceId, String.valueOf(info.getChannelId()), new String[]{"electric", "alkElec", "litElec"},
                    info.getElectric(), info.getAlkElec(), info.getLitElec());
        }
    }

    /**
     * Stores the Wi-Fi state reported for each channel.
     */
    public void updateWifiStates(String deviceId, List<WifiStateInfo> infos) {
        if (infos == null) {
            return;
        }
        // Here the channel id is passed as given, while intensity and the link flag are turned
        // into text first; a link flag of true is stored as "true".
        for (WifiStateInfo info : infos) {
            set(deviceId, info.getChannelId(), new String[]{"wifiIntensity", "wifiLinkEnable", "wifiSsId"},
                    String.valueOf(info.getIntensity()), String.valueOf(info.isLinkEnable()), info.getSSID());
        }
    }
}
