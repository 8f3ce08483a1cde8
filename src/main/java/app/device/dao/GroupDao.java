/*
 * Renames and deletes groups by id through BaseDao's builders. Both statements match on the
 * groupId column, so all rows sharing an id change together.
 */
package app.device.dao;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.entity.device.DHGroup;

/**
 * The device groups, keyed by groupId.
 */
public class GroupDao extends BaseDao<DHGroup> {
    public GroupDao(OrmLiteSqliteOpenHelper helper) {
        super(helper, DHGroup.class);
    }

    public void updateName(long groupId, String groupName) {
        updateWhere(new String[]{"groupId"}, new Object[]{groupId}, new String[]{"groupName"}, new Object[]{groupName});
    }

    public void deleteById(long groupId) {
        deleteBy("groupId", groupId);
    }
}
