/*
 * Stores device groups (DHGroup) in one table through a lazily created GroupDao, offered as a
 * singleton. Each data method calls ensureDao first, so after releaseDao drops the DAO the next
 * call re-creates it on the app provider's database helper. List saves and deletes run every item
 * inside one savepoint on a thread connection, and print, then swallow, any SQLException. A null
 * list is ignored.
 */
package app.device.repo;

import app.provider.ProviderLocator;
import app.device.dao.GroupDao;

import com.j256.ormlite.support.DatabaseConnection;
import com.mm.android.mobilecommon.entity.device.DHGroup;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

public class GroupManager implements GroupService {
    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * manager.
     */
    private static volatile GroupManager instance;
    private GroupDao groupDao;

    /**
     * Private, so getInstance is the only way to get a manager.
     */
    private GroupManager() {
        initDao();
    }

    private void ensureDao() {
        if (groupDao == null) {
            initDao();
        }
    }


    public static GroupManager getInstance() {
        if (instance == null) {
            synchronized (GroupManager.class) {
                if (instance == null) {
                    instance = new GroupManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void saveGroups(final List<DHGroup> groups) {
        if (groups == null) {
            return;
        }
        ensureDao();
        try {
            // Each group is saved through saveGroup, and the commit after the loop covers the
            // whole list; the finally block ends the thread connection even when a save throws.
            DatabaseConnection connection = groupDao.startThreadConnection();
            try {
                Savepoint point = connection.setSavePoint(null);
                for (DHGroup group : groups) {
                    saveGroup(group);
                }
                connection.commit(point);
            } finally {
                groupDao.endThreadConnection(connection);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<DHGroup> getGroups() {
        ensureDao();
        return groupDao.queryAll();
    }

    @Override
    public void deleteGroups(final List<Long> groupIds) {
        if (groupIds == null) {
            return;
        }
        ensureDao();
        try {
            DatabaseConnection connection = groupDao.startThreadConnection();
            try {
                Savepoint point = connection.setSavePoint(null);
                for (long groupId : groupIds) {
                    deleteGroup(groupId);
                }
                connection.commit(point);
            } finally {
                groupDao.endThreadConnection(connection);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearGroups() {
        ensureDao();
        groupDao.clearTable(DHGroup.class);
    }

    @Override
    public void updateGroupName(long groupId, String groupName) {
        ensureDao();
        groupDao.updateName(groupId, groupName);
    }

    @Override
    public void releaseDao() {
        groupDao = null;
    }

    public void saveGroup(DHGroup group) {
        ensureDao();
        groupDao.save(group);
    }

    /**
     * Synchronized so that callers passing ensureDao at the same time create only one GroupDao.
     */
    public synchronized void initDao() {
        if (groupDao == null) {
            groupDao = new GroupDao(ProviderLocator.getAppProvider().getDbHelper());
        }
    }

    public void deleteGroup(long groupId) {
        ensureDao();
        groupDao.deleteById(groupId);
    }
}
