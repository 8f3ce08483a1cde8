/*
 * Declares group and linkage edits plus device ability switches. Nearly every method returns void
 * and takes a Handler, so its outcome cannot come back as a return value. findDevice and
 * listGroupDevices return devices directly and declare BusinessException. removeDevice,
 * getDeviceList and shouldSendCommand take no Handler and declare no exception.
 */
package app.device.linkage;

import android.os.Handler;

import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

public interface GroupManager extends Provider {
    // 处理查询设备分组信息
    void queryGroupLinks(List<LinkageInfo> linkages, int linkageType, Handler handler);

    void updateGroupLinks(String group, String groupId, List<LinkageInfo> linkages, Handler handler);

    // 编辑设备分组信息
    void setGroupLink(String groupId, String mainDeviceId, LinkageInfo linkageInfo, Handler handler);

    void setGroupLevel(String groupId, int level, boolean enabled, Handler handler);

    DHDevice findDevice(String groupId) throws BusinessException;

    // 重命名设备分组
    void renameGroup(String groupId, String newName, Handler handler);

    void createGroup(String groupId, String name, String type, Handler handler);

    void setGroupVisible(String groupId, boolean visible, Handler handler);

    void addGroupDevices(String groupId, String name, List<String> devices, Handler handler);

    /**
     * assignDevices takes the devices as one string but the old groups as a list, while
     * moveDevices and syncGroupDevices pass group ids as lists.
     */
    void assignDevices(String groupId, String devices, List<String> oldGroups, Handler handler);

    void moveDevices(String oldGroup, List<String> newGroups, Handler handler);

    void removeDevice(DHDevice offlineDevicesByGroup);

    void syncGroupDevices(String oldGroup, String newDevices, List<String> oldGroups, List<String> newGroups, Handler handler);

    List<DHDevice> listGroupDevices() throws BusinessException;

    /**
     * Its last parameter is named activity, but its type is android.os.Handler, like the other
     * handlers in this interface.
     */
    void updateGroupInfo(String devices, String value, String flags, boolean state, Handler activity);

    void deleteGroup(String groupId, String deviceId, Handler handler);

    // 删除设备分组中的设备
    void removeGroupDevices(String removed, String deviceId, Handler handler);

    void setGroupEnabled(String linkageId, String oldLinkageId, boolean enabled, Handler handler);

    // Called by the modules.
    void deleteDevice(String deviceId, boolean keepData, Handler handler);
    void unbindDevice(String deviceId, String channelId, Handler handler);
    void queryAbilitySwitch(String deviceId, String ability, Handler handler);
    /**
     * setAbilitySwitch is overloaded: four arguments address the device, and five add a channel id
     * second. setChannelAbilitySwitch, setChannelAbility, setAbility, setDeviceAbility and
     * setAbilityStatus repeat these shapes.
     */
    void setAbilitySwitch(String deviceId, String ability, boolean enable, Handler handler);
    void setAbilitySwitch(String deviceId, String channelId, String ability, boolean enable, Handler handler);
    /**
     * The getAbilitySwitch overloads follow the same pattern, with or without a channel id in
     * second place.
     */
    void getAbilitySwitch(String deviceId, String channelId, String ability, Handler handler);
    void getAbilitySwitch(String deviceId, String ability, Handler handler);
    void getAbilityStatus(String deviceId, String ability, Handler handler);
    /**
     * This overload asks about a list of abilities at once; queryAbilityStatus takes two separate
     * lists, named deviceAbilities and channelAbilities.
     */
    void getAbilityStatus(String deviceId, String channelId, List<String> abilities, Handler handler);
    void setAbilityStatus(String deviceId, String ability, boolean enable, Handler handler);
    void deleteDeviceLinkages(String deviceId, String channelId, List<LinkageInfo> linkages, Handler handler);
    void queryDeviceLinkages(String deviceId, String channelId, Handler handler);
    /**
     * The int index is passed next to the selected linkage list; LinkageOperator.getLinkageDevices
     * has the same signature.
     */
    void getLinkageDevices(List<LinkageInfo> selected, int index, Handler handler);
    void setDeviceLinkage(String deviceId, String channelId, LinkageInfo linkage, Handler handler);
    void setDeviceAbility(String deviceId, String ability, boolean enable, Handler handler);
    void setChannelAbilitySwitch(String deviceId, String channelId, String ability, boolean enable, Handler handler);
    void queryAbilityStatus(String deviceId, String channelId, List<String> deviceAbilities, List<String> channelAbilities, Handler handler);
    void setChannelEnabled(String deviceId, String channelId, boolean clearData, Handler handler);
    void setDeviceEnabled(String deviceId, boolean clearData, Handler handler);
    void refreshChannel(String deviceId, String channelId, Handler handler);
    void getAbilities(String deviceId, List<String> abilities, Handler handler);
    void setAbility(String deviceId, String ability, boolean enable, Handler handler);
    void setChannelAbility(String deviceId, String channelId, String ability, boolean enable, Handler handler);
    List<DHDevice> getDeviceList();
    void setApLinkage(String deviceId, String apId, LinkageInfo linkage, Handler handler);
    /**
     * Returns a boolean directly and takes an int channel number, unlike the string channel ids
     * used by the other channel methods here.
     */
    boolean shouldSendCommand(String deviceSn, int channelNo);
}
