/*
 * Reads and deletes the rows that order devices within groups, matching either on the group id
 * alone or on the group and device together.
 */
package app.device.dao;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.entity.device.DHDeviceSort;

import java.util.List;

/**
 * The order of the devices in each group: rows of group id and device id.
 */
public class DeviceSortDao extends BaseDao<DHDeviceSort> {
    public DeviceSortDao(OrmLiteSqliteOpenHelper helper) {
        super(helper, DHDeviceSort.class);
    }

    public List<DHDeviceSort> queryByGroup(long groupId) {
        return queryBy("groupId", groupId);
    }

    public DHDeviceSort queryOne(long groupId, String deviceId) {
        return queryFirst(new String[]{"groupId", "deviceId"}, new Object[]{groupId, deviceId});
    }

    /**
     * Deletes only this device's row in the group; deleteByGroupId removes all of the group's
     * rows.
     */
    public void deleteByGroup(long groupId, String deviceId) {
        deleteWhere(new String[]{"groupId", "deviceId"}, new Object[]{groupId, deviceId});
    }

    public void deleteByGroupId(long groupId) {
        deleteBy("groupId", groupId);
    }
}
