package app.device.dao;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

/**
 * The device lites of the all-devices list, keyed by deviceId.
 */
public class DeviceLiteDao extends BaseDao<DHDeviceLite> {
    public DeviceLiteDao(OrmLiteSqliteOpenHelper helper) {
        super(helper, DHDeviceLite.class);
    }

    public DHDeviceLite queryById(String deviceId) {
        return queryFirst(new String[]{"deviceId"}, new Object[]{deviceId});
    }
}
