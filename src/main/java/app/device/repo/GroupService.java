/*
 * Declares storage for device groups: bulk save, read all, bulk delete by id, clear, rename and
 * DAO release.
 */
package app.device.repo;

import com.mm.android.mobilecommon.entity.device.DHGroup;

import java.util.List;

public interface GroupService {
    void saveGroups(List<DHGroup> groups);

    List<DHGroup> getGroups();

    void deleteGroups(final List<Long> groupIds);

    void clearGroups();

    void updateGroupName(long groupId, String groupName);

    void releaseDao();
}
