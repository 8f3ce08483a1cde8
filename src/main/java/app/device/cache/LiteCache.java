/*
 * Holds a list of device lites for each group id in one process-wide HashMap guarded by the
 * instance lock. Every method that touches the map is synchronized, and addToGroup and
 * updateGroupLite call getLite and putLite while already holding that lock, which Java lets them
 * re-enter. Readers get copied lists, but the lite objects in them are the ones held, so changing
 * a returned lite changes the cache. addToGroup merges ids into an existing group lite or adds a
 * new one, and updateGroupLite replaces the ids or drops the lite.
 */
package app.device.cache;

import app.device.util.DeviceUtils;

import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHGroupDeviceLite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The device lites (id with its channel and AP ids) of each group held in memory. Group
 * DeviceUtils.noValue holds the lites of all devices.
 */
public final class LiteCache {
    private static final LiteCache INSTANCE = new LiteCache();

    private final Map<Long, List<BaseDeviceLite>> lites = new HashMap<>();

    private LiteCache() {
    }

    public static LiteCache getInstance() {
        return INSTANCE;
    }

    /**
     * A copy of the map of group id to that group's lites.
     */
    public synchronized Map<Long, List<BaseDeviceLite>> getAllLites() {
        // Each list is copied as well, so callers can add to or remove from the returned lists
        // without touching the held ones.
        Map<Long, List<BaseDeviceLite>> copy = new HashMap<>();
        for (Map.Entry<Long, List<BaseDeviceLite>> entry : lites.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }

    public synchronized BaseDeviceLite getLite(long groupId, String deviceId) {
        List<BaseDeviceLite> list = lites.get(groupId);
        if (list == null || deviceId == null) {
            return null;
        }
        // A linear scan that returns the first lite with that id. Null entries are skipped, so a
        // null stored through putLite cannot make this throw.
        for (BaseDeviceLite lite : list) {
            if (lite != null && deviceId.equals(lite.getDeviceId())) {
                return lite;
            }
        }
        return null;
    }

    public BaseDeviceLite findLite(long groupId, String deviceId) {
        return getLite(groupId, deviceId);
    }

    /**
     * A copy of the group's lites, or null when none are held for it.
     */
    public synchronized List<BaseDeviceLite> getLites(long groupId) {
        List<BaseDeviceLite> list = lites.get(groupId);
        return list == null ? null : new ArrayList<>(list);
    }

    public synchronized void putLites(long groupId, List<BaseDeviceLite> list) {
        lites.put(groupId, new ArrayList<>(list));
    }

    public synchronized void putLite(long groupId, BaseDeviceLite lite) {
        List<BaseDeviceLite> list = lites.get(groupId);
        if (list == null) {
            list = new ArrayList<>();
            lites.put(groupId, list);
        }
        // Appends without checking for an existing lite of the same device, so a second call for
        // one device leaves two entries and getLite finds only the first.
        list.add(lite);
    }

    /**
     * Adds channel and AP ids of a device to the group, creating its lite there when missing.
     */
    public synchronized void addToGroup(long groupId, String deviceId, List<String> channelIds, List<String> apIds) {
        BaseDeviceLite lite = getLite(groupId, deviceId);
        // Only a DHGroupDeviceLite has channel and AP ids to merge. A lite of another type for
        // this device falls through, and a new group lite is added beside it.
        if (lite instanceof DHGroupDeviceLite) {
            DHGroupDeviceLite groupLite = (DHGroupDeviceLite) lite;
            groupLite.setChannelIds(DeviceUtils.joinWithComma(merge(groupLite.getChannelIdList(), channelIds)));
            groupLite.setApIds(DeviceUtils.joinWithComma(merge(groupLite.getApIdList(), apIds)));
            return;
        }
        DHGroupDeviceLite groupLite = new DHGroupDeviceLite();
        groupLite.setGroupId(groupId);
        groupLite.setDeviceId(deviceId);
        groupLite.setChannelIds(DeviceUtils.joinWithComma(channelIds == null ? new ArrayList<String>() : channelIds));
        groupLite.setApIds(DeviceUtils.joinWithComma(apIds == null ? new ArrayList<String>() : apIds));
        putLite(groupId, groupLite);
    }

    /**
     * Keeps the order of first and appends the ids of second that are not yet present: first [1,
     * 2] and second [2, 3] give [1, 2, 3]. Either list may be null.
     */
    private static List<String> merge(List<String> first, List<String> second) {
        List<String> result = new ArrayList<>();
        if (first != null) {
            result.addAll(first);
        }
        if (second != null) {
            for (String id : second) {
                if (!result.contains(id)) {
                    result.add(id);
                }
            }
        }
        return result;
    }

    /**
     * Sets the channel and AP ids of a device in the group; with both empty the device leaves the
     * group.
     */
    public synchronized void updateGroupLite(long groupId, String deviceId, List<String> channelIds, List<String> apIds) {
        BaseDeviceLite lite = getLite(groupId, deviceId);
        if (lite == null) {
            return;
        }
        // Null and empty lists count the same; the device is dropped only when neither list has an
        // id.
        boolean empty = (channelIds == null || channelIds.isEmpty()) && (apIds == null || apIds.isEmpty());
        // When ids are present, a lite that is not a DHGroupDeviceLite is left unchanged.
        if (empty) {
            // The group's list exists here, because getLite found the lite in it.
            lites.get(groupId).remove(lite);
        } else if (lite instanceof DHGroupDeviceLite) {
            ((DHGroupDeviceLite) lite).setChannelIds(DeviceUtils.joinWithComma(channelIds == null ? new ArrayList<String>() : channelIds));
            ((DHGroupDeviceLite) lite).setApIds(DeviceUtils.joinWithComma(apIds == null ? new ArrayList<String>() : apIds));
        }
    }

    /**
     * Removes the device's lite from every group.
     */
    public synchronized void removeDevice(String deviceId) {
        for (List<BaseDeviceLite> list : lites.values()) {
            Iterator<BaseDeviceLite> iterator = list.iterator();
            while (iterator.hasNext()) {
                BaseDeviceLite lite = iterator.next();
                // A null deviceId matches nothing, so it removes no lite.
                if (lite != null && deviceId != null && deviceId.equals(lite.getDeviceId())) {
                    iterator.remove();
                }
            }
        }
    }

    public synchronized void clearGroup(long groupId) {
        lites.remove(groupId);
    }

    public synchronized void removeGroups(List<Long> groupIds) {
        if (groupIds == null) {
            return;
        }
        for (Long groupId : groupIds) {
            lites.remove(groupId);
        }
    }

    public synchronized void clear() {
        lites.clear();
    }
}
