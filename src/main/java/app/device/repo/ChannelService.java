/*
 * Declares the storage operations for device channels. It covers reads of one channel, its extra
 * record or all channels of a device; bulk and single saves of full and lite records; many
 * single-field updates; removals by channel or by device; table clearing; and releaseDao.
 * Per-device lists of electric and Wi-Fi state info are written through the serial id.
 */
package app.device.repo;

import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHChannelLite;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;

import java.util.List;

public interface ChannelService {

    /**
     * Most methods take the device id before the channel id, but updateChannelInfo and
     * updateChannelPassword take a channel id and a remark SSID with no device id.
     */
    DHChannelExtra getChannelExtra(String devId, String channelID);

    /**
     * Unlike replaceChannels, this save also takes the currently selected group id.
     */
    void saveChannels(List<DHChannel> channels, long selectedGroupId);

    void updateChannelName(String deviceId, String channelId, String channelName);

    void updateChannelInfo(String channelId, String remarkSsid, String userId, String userDescription);

    void updateChannelStatus(String deviceId, String channelId, String status);

    void updateChannelValue(String deviceId, String channelId, String value);

    void updateChannelOwner(String deviceId, String channelId, String owner, String userId);

    void updateChannelPassword(String channelId, String remarkSsid, String channelPwd);

    void removeChannel(String channelId);

    void removeChannelsByDevice(String id);

    void saveChannel(DHChannelLite channelLite);

    void clearChannels();

    void replaceChannels(List<DHChannel> deviceNetInfo);

    void updateChannelSerial(String deviceId, String channelId, String serialInfo);

    void saveChannelLites(List<DHChannelLite> channelLites);

    void releaseDao();

    void updateChannelTime(String devId, String channelId, long cmdTime);

    List<DHChannel> getChannels(String devId);

    void updateChannelPort(String uid, String chnId, long port, String portType);

    void updateChannelAll(String deviceId, String channelId, String model, String version, String ip, String password);

    void updateChannelAccount(String deviceID, String chanId, String type, String pwd, String user);

    /**
     * Along with updateEletricInfo and updateWifiStates, this works per device and takes no
     * channel id.
     */
    void updateChannelAddress(String deviceId, String remoteAddress);

    void updateEletricInfo(String serialId, List<DeviceEletricInfo> eletricInfo);

    void updateChannelRemark(String deviceId, String channelId, String channelName);

    void updateChannelGroup(String deviceId, String channelId);

    void updateWifiStates(String serialId, List<WifiStateInfo> wifiStates);

    DHChannel getChannel(String serialId, String channelId);
}
