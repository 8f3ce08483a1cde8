/*
 * Declares the device store that DeviceManager implements. It covers device records, all-devices
 * and per-group lite rows, extra records with passwords, sort order within groups, group
 * membership of channels and APs, and releaseDaos. Several parameter names differ from how
 * DeviceManager reads the arguments, as the notes below show.
 */
package app.device.repo;

import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDeviceSort;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;

import java.util.List;

public interface DeviceService {

    void setDeviceUser(String deviceID, String owner);

    void removeDevice(String id, String userAccount);

    /**
     * DeviceManager passes these arguments on as device id, channel, type, password and user name,
     * in that order.
     */
    void updateDeviceAccount(String serialId, String id, String username, String ip, String remoteAddress);

    void updateDeviceOwner(String serialId, String userId);

    void updateDeviceSerial(String id, String serialInfo);

    void saveDevice(DHDevice device);

    void updateDoorLockState(String deviceId, DHDoorLockState doorLockState);

    /**
     * DeviceManager reads the first argument as the device id and the second as the password;
     * saveEncryptedPassword, saveEncryptedPasswords and updateExtraPassword use the same order.
     */
    void savePreviewPassword(String previewPwd, String serialSuffix);

    void removeSortByGroup(long selectedGroupId, String sortName);

    void addSortToGroup(DHDeviceSort deviceSort, long selectedGroupId);

    List<DHDeviceSort> getSortsByGroup(long selectedGroupId);

    BaseDeviceLite getDeviceLite(long groupId, String deviceId);

    /**
     * DeviceManager treats each id as a group id and deletes that group's sort rows.
     */
    void deleteDevicesByIds(List<Long> ids);

    void updateDeviceDescription(String id, String sDescription);

    void saveDeviceLite(DHDeviceLite deviceLite);

    void refreshDeviceIdentity(String id);

    void updateDeviceCloud(String serialId, String cloudPwd);

    DHDeviceSort getSortByGroup(long selectedGroupId, String groupID);

    void saveSorts(List<DHDeviceSort> sorts);

    void releaseDaos();

    /**
     * DeviceManager empties the device tables here and saves nothing.
     */
    void saveAllDevices();

    List<BaseDeviceLite> getDevicesByGroup(long selectedGroupId);

    void updateNetworkSignal(String deviceId, DHNetworkSignal networkSignal);

    void saveEncryptedPassword(String localPwd, String serialSuffix);

    void removeGroup(long selectedGroupId);

    void clearDeviceGroups(String deviceId);

    void deleteDevice(String deviceId);

    void updateDeviceLite(DHDeviceLite deviceLite);

    void addDeviceToGroup(long localGroupId, String deviceId, List<String> chnNums, List<String> apIds);

    void updateDeviceAddress(String deviceId, String ip);

    /**
     * DeviceManager uses the first argument of this method and of removeChannelFromGroup as a
     * device id.
     */
    void removeApFromGroup(String deviceId, String apId);

    void removeChannelFromGroup(String deviceId, String chnNum);

    void clearExtras();

    void removeGroupById(long groupId);

    DHDeviceLite getDeviceLiteById(String deviceId);

    void removeGroups(List<Long> groupId);

    void updateGroupMembers(long localGroupId, String deviceId, List<String> chnNums, List<String> apIds);

    void clearDeviceGroup(String id);

    DHDeviceExtra getDeviceExtra(String deviceId);

    void saveEncryptedPasswords(String localPwd, String serialSuffix);

    void updateDeviceOnline(String deviceId, boolean isOnline, String statues);

    List<DHDevice> getDevices(String owner);

    void saveGroupDevices(long selectedGroupId, List<BaseDeviceLite> deviceLites);

    DHDevice getDevice(String serialSuffix);

    void updateDeviceIp(String serialId, String ip);

    /**
     * DeviceManager reads the last three arguments of this method and of updateExtraInfo as type,
     * model and version.
     */
    void updateDeviceInfo(String deviceId, String deviceName, String serialId, String deviceModel);

    void updateExtraInfo(String deviceId, String deviceName, String serialId, String deviceModel);

    void updateExtraPassword(String accountPwd, String serialSuffix);
    void updateDeviceUpgraded(String deviceId);
    void updateExtraSpeech(String deviceId, String speechState);
}
