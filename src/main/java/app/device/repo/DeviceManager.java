/*
 * Keeps the local device database in step through five DAOs on the app provider's database helper.
 * They hold full device records, all-devices lite rows, per-group lite rows listing channel and AP
 * ids, extra records with encrypted passwords, and per-group sort rows. Each data method other
 * than releaseDaos calls ensureDaos before using a DAO, and initDaos also initialises the channel
 * and AP repositories so the three stores come up together. A group id equal to
 * DeviceUtils.noValue selects the all-devices tables instead of the group tables. Bulk writes run
 * inside one savepoint on a thread connection and print, then swallow, any SQLException.
 */
package app.device.repo;

import app.device.util.DeviceUtils;
import app.provider.ProviderLocator;
import app.device.dao.DeviceDao;
import app.device.dao.DeviceExtraDao;
import app.device.dao.DeviceGroupLiteDao;
import app.device.dao.DeviceLiteDao;
import app.device.dao.DeviceSortDao;

import com.j256.ormlite.support.DatabaseConnection;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDeviceSort;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.mobilecommon.entity.device.DHGroupDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.oemconfigmodule.config.OemConfigManager;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reached as a lazily created singleton through getInstance, though the public constructor also
 * allows separate instances, each with its own DAOs.
 */
public class DeviceManager implements DeviceService {

    /**
     * volatile so that a thread reading a non-null value in getInstance also sees the fully built
     * manager.
     */
    private static volatile DeviceManager instance;

    /**
     * These DAO fields are package-private and are null after releaseDaos until the next call
     * through ensureDaos rebuilds them.
     */
    DeviceDao deviceDao;
    DeviceLiteDao liteDao;
    DeviceGroupLiteDao groupLiteDao;
    DeviceExtraDao extraDao;
    DeviceSortDao sortDao;

    public DeviceManager() {
        initDaos();
    }

    /**
     * Rebuilds as soon as any one of the five is null; initDaos creates only the missing ones, so
     * DAOs still set are kept.
     */
    private void ensureDaos() {
        if (liteDao == null || deviceDao == null || extraDao == null|| groupLiteDao == null || sortDao == null) {
            initDaos();
        }
    }

    /**
     * The unsynchronized check keeps later calls lock-free, and the second check inside the lock
     * stops two threads that both saw null from building two managers.
     */
    public static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void setDeviceUser(String deviceID, String userName) {
        ensureDaos();
        deviceDao.updateUser(deviceID, userName);
    }

    @Override
    public void removeDevice(String id, String owner) {
        ensureDaos();
        deviceDao.removeByDeviceId(id, owner);
    }

    @Override
    public void updateDeviceAccount(String id, String channel, String type, String password, String username) {
        ensureDaos();
        deviceDao.updateAccount(id, channel, type, password, username);
    }

    @Override
    public void updateDeviceOwner(String id, String owner) {
        ensureDaos();
        deviceDao.updateOwner(id, owner);
    }

    @Override
    public void updateDeviceSerial(String id, String serial) {
        ensureDaos();
        deviceDao.updateSerial(id, serial);
    }

    @Override
    public void saveDevice(final DHDevice device) {
        ensureDaos();
        deviceDao.save(device);
    }

    @Override
    public void updateDoorLockState(String deviceID, DHDoorLockState state) {
        ensureDaos();
        deviceDao.updateDoorLockState(deviceID, state);
    }

    @Override
    public void savePreviewPassword(String id, String previewPwd) {
        ensureDaos();
        extraDao.updatePreviewPassword(id, previewPwd);
    }

    @Override
    public void removeSortByGroup(long groupId, String deviceId) {
        ensureDaos();
        sortDao.deleteByGroup(groupId, deviceId);
    }

    @Override
    public void addSortToGroup(DHDeviceSort sort, long groupId) {
        ensureDaos();
        // Reads the group's current sorts, puts the new one at index 0, deletes every sort row of
        // the group, and saves the list back in order, so the new sort comes first. For example,
        // stored [B, C] plus A is written as A, B, C. A null query result returns before anything
        // is deleted.
        List<DHDeviceSort> sorts = getSortsByGroup(groupId);
        if (sorts == null) {
            return;
        }
        sorts.add(0, sort);
        sortDao.deleteByGroupId(groupId);
        saveSorts(sorts);
    }

    @Override
    public List<DHDeviceSort> getSortsByGroup(long groupId) {
        ensureDaos();
        return sortDao.queryByGroup(groupId);
    }

    @Override
    public BaseDeviceLite getDeviceLite(long selectedGroupId, String device) {
        ensureDaos();
        // noValue selects the all-devices lite table; any other id looks up the device's row
        // within that group.
        if (selectedGroupId == DeviceUtils.noValue) {
            return getDeviceLiteById(device);
        } else {
            return groupLiteDao.queryByGroupAndDevice(selectedGroupId, device);
        }
    }

    @Override
    public void deleteDevicesByIds(final List<Long> ids) {
        // A null list is ignored before any DAO work.
        if (ids == null) {
            return;
        }
        ensureDaos();
        try {
            // Each id is handed to removeGroupById, so it is treated as a group id and that
            // group's sort rows are deleted. All deletions share one savepoint that is committed
            // after the loop. The finally block always ends the thread connection, and an
            // SQLException reaches no caller.
            DatabaseConnection connection = sortDao.startThreadConnection();
            try {
                Savepoint point = connection.setSavePoint(null);
                for (Long id : ids) {
                    removeGroupById(id);
                }
                connection.commit(point);
            } finally {
                sortDao.endThreadConnection(connection);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void updateDeviceDescription(String id, String sDescription) {
        ensureDaos();
        deviceDao.updateDescription(id, sDescription);
    }

    @Override
    public void saveDeviceLite(DHDeviceLite deviceLite) {
        ensureDaos();
        // Goes through the DAO's update here, while updateDeviceLite goes through save.
        liteDao.update(deviceLite);
    }

    @Override
    public void refreshDeviceIdentity(String id) {
        ensureDaos();
        // Removes the device from every device table. The extra table is keyed by the md5Lower
        // value of the id rather than the raw id, so the id is hashed before that delete.
        liteDao.deleteBy("deviceId", id);
        groupLiteDao.deleteBy("deviceId", id);
        deviceDao.deleteBy("deviceId", id);
        String md5DeviceId = Md5Utils.md5Lower(id);
        extraDao.deleteBy("deviceId", md5DeviceId);
        sortDao.deleteBy("deviceId", id);
    }

    @Override
    public void updateDeviceCloud(String id, String cloud) {
        ensureDaos();
        extraDao.updateCloud(id, cloud);
    }

    @Override
    public DHDeviceSort getSortByGroup(long groupId, String deviceId) {
        ensureDaos();
        return sortDao.queryOne(groupId, deviceId);
    }

    @Override
    public void saveSorts(List<DHDeviceSort> sorts) {
        ensureDaos();
        try {
            // Each sort is saved through addSort inside one savepoint committed after the loop, so
            // list order is the order of the inserts; an SQLException is printed and not rethrown.
            DatabaseConnection connection = liteDao.startThreadConnection();
            try {
                Savepoint point = connection.setSavePoint(null);
                for (DHDeviceSort deviceSort : sorts) {
                    addSort(deviceSort);
                }
                connection.commit(point);
            } finally {
                sortDao.endThreadConnection(connection);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void releaseDaos() {
        // The DAOs are only dropped here, and the next call through ensureDaos re-creates them;
        // the AP and channel repositories release theirs too.
        deviceDao = null;
        liteDao = null;
        groupLiteDao = null;
        extraDao = null;
        sortDao = null;
        ApRepository.getInstance().releaseDao();
        ChannelRepository.getInstance().releaseDao();
    }

    @Override
    public void saveAllDevices() {
        ensureDaos();
        // Empties all five device tables and writes nothing.
        deviceDao.clearTable(DHDevice.class);
        liteDao.clearTable(DHDeviceLite.class);
        groupLiteDao.clearTable(DHGroupDeviceLite.class);
        extraDao.clearTable(DHDeviceExtra.class);
        sortDao.clearTable(DHDeviceSort.class);
    }

    @Override
    public List<BaseDeviceLite> getDevicesByGroup(long groupId) {
        ensureDaos();
        // Results go into a new list, so callers may change it without changing the DAO's lists,
        // and both lite types share the BaseDeviceLite element type.
        List<BaseDeviceLite> deviceLiteList = new ArrayList<>();
        if (groupId == DeviceUtils.noValue) {
            deviceLiteList.addAll(liteDao.queryAll());
        } else {
            deviceLiteList.addAll(groupLiteDao.queryByGroup(groupId));
        }
        return deviceLiteList;
    }

    public void addSort(DHDeviceSort deviceSort) {
        ensureDaos();
        sortDao.save(deviceSort);
    }

    @Override
    public void updateNetworkSignal(String deviceId, DHNetworkSignal signal) {
        ensureDaos();
        deviceDao.updateNetworkSignal(deviceId, signal);
    }

    @Override
    public void saveEncryptedPassword(String id, String cloudPwd) {
        ensureDaos();
        // Encrypts with the OEM config key and the device id, the same pair getDeviceExtra uses to
        // decrypt, so the id given here must match the one later used for reading.
        String encryptPassword = CryptoUtils.encryptPassword(OemConfigManager.getConfig().getKey(), cloudPwd, id);
        extraDao.updatePassword(id, encryptPassword);
    }

    @Override
    public void removeGroup(long groupId) {
        ensureDaos();
        // For noValue the whole all-devices lite table is cleared and the channel and AP
        // repositories reset their lite data; for a real group only that group's lite rows are
        // deleted.
        if (groupId == DeviceUtils.noValue) {
            liteDao.clearTable(DHDeviceLite.class);
            ChannelRepository.getInstance().initLiteDao();
            ApRepository.getInstance().clearLites();
        } else {
            groupLiteDao.deleteBy("groupId", groupId);
        }
    }

    @Override
    public void clearDeviceGroups(String deviceId) {
        ensureDaos();
        // Empties the AP ids of that device's group rows; the rows and their channels stay.
        for (DHGroupDeviceLite lite : groupLiteDao.queryByDevice(deviceId)) {
            groupLiteDao.updateApIds(lite.getGroupId(), deviceId, "");
        }
    }

    public void addGroupLite(DHGroupDeviceLite groupDeviceLite) {
        ensureDaos();
        groupLiteDao.save(groupDeviceLite);
    }

    /**
     * Synchronized so that two threads passing ensureDaos at once cannot create duplicate DAOs.
     * Each DAO is built only if it is still null, while the channel and AP repositories are
     * initialised on every call.
     */
    public synchronized void initDaos() {
        if (deviceDao == null) {
            deviceDao = new DeviceDao(ProviderLocator.getAppProvider().getDbHelper());
        }
        if (liteDao == null) {
            liteDao = new DeviceLiteDao(ProviderLocator.getAppProvider().getDbHelper());
        }
        if (groupLiteDao == null) {
            groupLiteDao = new DeviceGroupLiteDao(ProviderLocator.getAppProvider().getDbHelper());
        }
        if (extraDao == null) {
            extraDao = new DeviceExtraDao(ProviderLocator.getAppProvider().getDbHelper());
        }
        if (sortDao == null) {
            sortDao = new DeviceSortDao(ProviderLocator.getAppProvider().getDbHelper());
        }
        ChannelRepository.getInstance().initDaos();
        ApRepository.getInstance().initDaos();
    }

    @Override
    public void deleteDevice(String targetId) {
        ensureDaos();
        deviceDao.deleteByDeviceId(targetId);
    }

    @Override
    public void updateDeviceLite(DHDeviceLite deviceLite) {
        ensureDaos();
        liteDao.save(deviceLite);
    }

    public void updateGroupLite(DHGroupDeviceLite groupDeviceLite) {
        ensureDaos();
        groupLiteDao.update(groupDeviceLite);
    }

    @Override
    public void addDeviceToGroup(long groupId, String deviceId, List<String> channelIds, List<String> apIds) {
        ensureDaos();

        // With no row yet for this group and device, the ids are joined with commas into a new
        // row; otherwise the new ids are merged into the stored ones.
        DHGroupDeviceLite oldDeviceLite = groupLiteDao.queryByGroupAndDevice(groupId, deviceId);
        if (oldDeviceLite == null) {
            DHGroupDeviceLite newDeviceLite = new DHGroupDeviceLite();
            newDeviceLite.setGroupId(groupId);
            newDeviceLite.setDeviceId(deviceId);
            newDeviceLite.setChannelIds(DeviceUtils.joinWithComma(channelIds));
            newDeviceLite.setApIds(DeviceUtils.joinWithComma(apIds));
            addGroupLite(newDeviceLite);
        } else {
            // New channel ids are appended and the whole list is sorted as strings, so "10" sorts
            // before "2"; for example, stored "1,3" plus ["2"] becomes "1,2,3". AP ids are
            // appended unsorted. Neither list drops repeats, so callers pass only ids not yet in
            // the group.
            List<String> channelIdList = oldDeviceLite.getChannelIdList();
            channelIdList.addAll(channelIds);
            Collections.sort(channelIdList);
            oldDeviceLite.setChannelIds(DeviceUtils.joinWithComma(channelIdList));

            List<String> apIdList = oldDeviceLite.getApIdList();
            apIdList.addAll(apIds);
            oldDeviceLite.setApIds(DeviceUtils.joinWithComma(apIdList));
            updateGroupLite(oldDeviceLite);
        }
    }

    @Override
    public void updateDeviceAddress(String deviceId, String address) {
        ensureDaos();
        deviceDao.updateAddress(deviceId, address);
    }

    @Override
    public void removeApFromGroup(String groupId, String apId) {
        ensureDaos();
        // The first argument goes to queryByDevice, so it is a device id. The AP is removed from
        // the first group row that lists it and the loop then stops, so other groups of the same
        // device keep that AP.
        List<DHGroupDeviceLite> groupDeviceLites = groupLiteDao.queryByDevice(groupId);
        if (groupDeviceLites == null) {
            return;

        }
        for (DHGroupDeviceLite deviceLite : groupDeviceLites) {
            if (deviceLite == null) {
                continue;
            }
            List<String> apIds = deviceLite.getApIdList();
            if (apIds == null || !apIds.contains(apId)) {
                continue;
            }
            apIds.remove(apId);
            String newIds = DeviceUtils.joinWithComma(apIds);
            groupLiteDao.updateApIds(deviceLite.getGroupId(), deviceLite.getDeviceId(), newIds);
            break;
        }
    }

    @Override
    public void removeChannelFromGroup(String groupId, String channelId) {
        ensureDaos();
        // Same pattern as removeApFromGroup, for channel ids written back through updateMembers.
        List<DHGroupDeviceLite> groupDeviceLites = groupLiteDao.queryByDevice(groupId);
        if (groupDeviceLites == null) {
            return;
        }
        for (DHGroupDeviceLite deviceLite : groupDeviceLites) {
            if (deviceLite == null) {
                continue;
            }
            List<String> channelIds = deviceLite.getChannelIdList();
            if (channelIds == null || !channelIds.contains(channelId)) {
                continue;
            }
            channelIds.remove(channelId);
            String newIds = DeviceUtils.joinWithComma(channelIds);
            groupLiteDao.updateMembers(deviceLite.getGroupId(), deviceLite.getDeviceId(), newIds);
            break;
        }
    }

    @Override
    public void clearExtras() {
        ensureDaos();
        extraDao.clearAll();
    }

    @Override
    public void removeGroupById(long groupId) {
        ensureDaos();
        // Deletes only the group's sort rows; its group-lite rows are untouched.
        sortDao.deleteBy("groupId", groupId);
    }

    @Override
    public DHDeviceLite getDeviceLiteById(String deviceId) {
        ensureDaos();
        return liteDao.queryById(deviceId);
    }

    @Override
    public void removeGroups(final List<Long> groupIds) {
        if (groupIds == null) {
            return;
        }
        ensureDaos();
        try {
            // Deletes the group-lite rows of each group id within one savepoint; an SQLException
            // is printed and not rethrown.
            DatabaseConnection connection = groupLiteDao.startThreadConnection();
            try {
                Savepoint point = connection.setSavePoint(null);
                for (long groupId : groupIds) {
                    groupLiteDao.deleteBy("groupId", groupId);
                }
                connection.commit(point);
            } finally {
                groupLiteDao.endThreadConnection(connection);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void updateGroupMembers(long groupId, String devices, final List<String> channelIds, final List<String> apIds) {
        ensureDaos();

        // Both lists must be non-null, since isEmpty is called on each. A non-empty list rewrites
        // that column of the device's row, and an empty one leaves the column unchanged; the row
        // is removed only when both lists are empty. For example, apIds [] with channelIds ["1"]
        // sets the channels to "1" and keeps the stored AP ids.
        if (!apIds.isEmpty()) {
            String aps = DeviceUtils.joinWithComma(apIds);
            groupLiteDao.updateApIds(groupId, devices, aps);
        }

        if (!channelIds.isEmpty()) {
            String channels = DeviceUtils.joinWithComma(channelIds);
            groupLiteDao.updateMembers(groupId, devices, channels);
        }

        if (apIds.isEmpty() && channelIds.isEmpty()) {
            groupLiteDao.removeMember(groupId, devices);
        }
    }

    @Override
    public void clearDeviceGroup(String deviceId) {
        ensureDaos();
        // Empties the channel ids of that device's group rows (the caller passes a device id).
        for (DHGroupDeviceLite lite : groupLiteDao.queryByDevice(deviceId)) {
            groupLiteDao.updateMembers(lite.getGroupId(), deviceId, "");
        }
    }

    @Override
    public DHDeviceExtra getDeviceExtra(String deviceId) {
        ensureDaos();
        // Both stored passwords are decrypted in place with the OEM key and the device id, so the
        // returned record holds plain text in its encrypt-named fields; a missing record returns
        // null.
        DHDeviceExtra deviceExtra = extraDao.queryByDeviceId(deviceId);
        if (deviceExtra != null) {
            String cloudPassword = CryptoUtils.decryptPassword(OemConfigManager.getConfig().getKey(), deviceExtra.getCloudEncryptPassword(), deviceId);
            deviceExtra.setCloudEncryptPassword(cloudPassword);

            String previewPassword = CryptoUtils.decryptPassword(OemConfigManager.getConfig().getKey(), deviceExtra.getPreviewEncryptPassword(), deviceId);
            deviceExtra.setPreviewEncryptPassword(previewPassword);
        }

        return deviceExtra;
    }

    @Override
    public void saveEncryptedPasswords(String id, String cloudPwd) {
        ensureDaos();
        // Uses the same encryption as saveEncryptedPassword, but stores the result through
        // updatePasswords.
        String encryptPassword = CryptoUtils.encryptPassword(OemConfigManager.getConfig().getKey(), cloudPwd, id);
        extraDao.updatePasswords(id, encryptPassword);
    }

    @Override
    public void updateDeviceOnline(String deviceId, boolean isOnline, String statues) {
        ensureDaos();
        deviceDao.updateOnline(deviceId, isOnline, statues);
    }

    @Override
    public List<DHDevice> getDevices(String owner) {
        ensureDaos();
        return deviceDao.queryList(owner);
    }

    @Override
    public void saveGroupDevices(long groupId, final List<BaseDeviceLite> deviceLiteList) {
        ensureDaos();
        // For noValue, each DHDeviceLite is saved together with its channel and AP lites, one at a
        // time and without a savepoint. For a group, only DHGroupDeviceLite entries are saved, all
        // inside one savepoint. In both branches, entries of any other type are skipped.
        if (groupId == DeviceUtils.noValue) {
            for (BaseDeviceLite lite : deviceLiteList) {
                if (lite instanceof DHDeviceLite) {
                    DHDeviceLite deviceLite = (DHDeviceLite) lite;
                    updateDeviceLite(deviceLite);
                    ChannelRepository.getInstance().saveChannelLites(deviceLite.getNetChannelLites());
                    ApRepository.getInstance().saveApLites(deviceLite.getNetApLites());
                }
            }
        } else {
            try {
                DatabaseConnection connection = groupLiteDao.startThreadConnection();
                try {
                    Savepoint point = connection.setSavePoint(null);
                    for (BaseDeviceLite lite : deviceLiteList) {
                        if (lite instanceof DHGroupDeviceLite) {
                            addGroupLite((DHGroupDeviceLite) lite);
                        }
                    }
                    connection.commit(point);
                } finally {
                    groupLiteDao.endThreadConnection(connection);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public DHDevice getDevice(String id) {
        ensureDaos();
        return deviceDao.queryById(id);
    }

    @Override
    public void updateDeviceIp(String id, String ip) {
        ensureDaos();
        deviceDao.updateIp(id, ip);
    }

    @Override
    public void updateDeviceInfo(String deviceId, String type, String model, String version) {
        ensureDaos();
        deviceDao.updateInfo(deviceId, type, model, version);
    }

    @Override
    public void updateExtraInfo(String id, String type, String model, String version) {
        ensureDaos();
        extraDao.updateInfo(id, type, model, version);
    }

    @Override
    public void updateExtraPassword(String id, String password) {
        ensureDaos();
        extraDao.updatePasswordById(id, password);
    }

    /**
     * After an upgrade: nothing left to upgrade, and the device is online.
     */
    @Override
    public void updateDeviceUpgraded(String deviceId) {
        ensureDaos();
        deviceDao.updateUpgraded(deviceId);
    }

    @Override
    public void updateExtraSpeech(String deviceId, String speechState) {
        ensureDaos();
        extraDao.updateSpeechState(deviceId, speechState);
    }
}
