package app.device.dao;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.entity.device.DHGroupDeviceLite;

import java.util.List;

/**
 * The device lites of the groups: one row per group and device, with the device's channel and
 * AP ids in that group (comma-joined).
 */
public class DeviceGroupLiteDao extends BaseDao<DHGroupDeviceLite> {
    public DeviceGroupLiteDao(OrmLiteSqliteOpenHelper helper) {
        super(helper, DHGroupDeviceLite.class);
    }

    public List<DHGroupDeviceLite> queryByGroup(long groupId) {
        return queryBy("groupId", groupId);
    }

    /**
     * The rows of a device in every group.
     */
    public List<DHGroupDeviceLite> queryByDevice(String deviceId) {
        return queryBy("deviceId", deviceId);
    }

    public DHGroupDeviceLite queryByGroupAndDevice(long groupId, String deviceId) {
        return queryFirst(new String[]{"groupId", "deviceId"}, new Object[]{groupId, deviceId});
    }

    public void updateMembers(long groupId, String deviceId, String channelIds) {
        updateWhere(new String[]{"groupId", "deviceId"}, new Object[]{groupId, deviceId}, new String[]{"channelIds"}, new Object[]{channelIds});
    }

    public void updateApIds(long groupId, String deviceId, String apIds) {
        updateWhere(new String[]{"groupId", "deviceId"}, new Object[]{groupId, deviceId}, new String[]{"apIds"}, new Object[]{apIds});
    }

    public void removeMember(long groupId, String deviceId) {
        deleteWhere(new String[]{"groupId", "deviceId"}, new Object[]{groupId, deviceId});
    }

    public void clearFieldById(String column, Object value) {
        clearField(column, value);
    }
}
