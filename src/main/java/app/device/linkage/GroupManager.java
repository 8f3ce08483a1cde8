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

    /**
     * Throws BusinessException instead of reporting through a handler, so the caller gets either
     * the device or an exception directly.
     */
    DHDevice findDevice(String groupId) throws BusinessException;

    // 重命名设备分组
    void renameGroup(String groupId, String newName, Handler handler);

    void createGroup(String groupId, String name, String type, Handler handler);

    void setGroupVisible(String groupId, boolean visible, Handler handler);

    void addGroupDevices(String groupId, String name, List<String> devices, Handler handler);

    void assignDevices(String groupId, String devices, List<String> oldGroups, Handler handler);

    void moveDevices(String oldGroup, List<String> newGroups, Handler handler);

    /**
     * Takes a whole DHDevice and no handler, so nothing is reported back.
     */
    void removeDevice(DHDevice offlineDevicesByGroup);

    void syncGroupDevices(String oldGroup, String newDevices, List<String> oldGroups, List<String> newGroups, Handler handler);

    /**
     * Returns the list directly and declares BusinessException, unlike the handler-based calls
     * here.
     */
    List<DHDevice> listGroupDevices() throws BusinessException;

    /**
     * The handler parameter is named activity but is a plain Handler.
     */
    void updateGroupInfo(String devices, String value, String flags, boolean state, Handler activity);

    void deleteGroup(String groupId, String deviceId, Handler handler);

    // 删除设备分组中的设备
    void removeGroupDevices(String removed, String deviceId, Handler handler);

    void setGroupEnabled(String linkageId, String oldLinkageId, boolean enabled, Handler handler);

    // Called by the modules.
    void deleteDevice(String p0, boolean p1, Handler p2);
    void unbindDevice(String p0, String p1, Handler p2);
    void queryAbilitySwitch(String p0, String p1, Handler p2);
    void setAbilitySwitch(String p0, String p1, boolean p2, Handler p3);
    void setAbilitySwitch(String p0, String p1, String p2, boolean p3, Handler p4);
    void getAbilitySwitch(String p0, String p1, String p2, Handler p3);
    void getAbilitySwitch(String p0, String p1, Handler p2);
    void getAbilityStatus(String p0, String p1, Handler p2);
    void getAbilityStatus(String p0, String p1, List<String> p2, Handler p3);
    void setAbilityStatus(String p0, String p1, boolean p2, Handler p3);
    void deleteDeviceLinkages(String p0, String p1, List<LinkageInfo> p2, Handler p3);
    void queryDeviceLinkages(String p0, String p1, Handler p2);
    void getLinkageDevices(List<LinkageInfo> p0, int p1, Handler p2);
    void setDeviceLinkage(String p0, String p1, LinkageInfo p2, Handler p3);
    void setDeviceAbility(String p0, String p1, boolean p2, Handler p3);
    void setChannelAbilitySwitch(String p0, String p1, String p2, boolean p3, Handler p4);
    void queryAbilityStatus(String p0, String p1, List<String> p2, List<String> p3, Handler p4);
    void setChannelEnabled(String p0, String p1, boolean p2, Handler p3);
    void setDeviceEnabled(String p0, boolean p1, Handler p2);
    void refreshChannel(String p0, String p1, Handler p2);
    void getAbilities(String p0, List<String> p1, Handler p2);
    void setAbility(String p0, String p1, boolean p2, Handler p3);
    void setChannelAbility(String p0, String p1, String p2, boolean p3, Handler p4);
    List<DHDevice> getDeviceList();
    void setApLinkage(String p0, String p1, LinkageInfo p2, Handler p3);
    boolean shouldSendCommand(String p0, int p1);
}
