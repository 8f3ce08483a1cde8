package app.device.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ordered device ids of each group held in memory.
 */
public final class GroupCache {
    private static final GroupCache INSTANCE = new GroupCache();

    private final Map<Long, List<String>> groups = new HashMap<>();

    private GroupCache() {
    }

    public static GroupCache getInstance() {
        return INSTANCE;
    }

    public synchronized void setDeviceIds(long groupId, List<String> deviceIds) {
        groups.put(groupId, new ArrayList<>(deviceIds));
    }

    /**
     * A copy of the group's ids, or null when none are held for it.
     */
    public synchronized List<String> getGroupDeviceIds(long groupId) {
        List<String> ids = groups.get(groupId);
        return ids == null ? null : new ArrayList<>(ids);
    }

    /**
     * The id when the group holds it, else null.
     */
    public synchronized String findGroupDevice(long groupId, String deviceId) {
        List<String> ids = groups.get(groupId);
        return ids != null && ids.contains(deviceId) ? deviceId : null;
    }

    /**
     * Adds the device at the front of the group.
     */
    public synchronized void addDevice(long groupId, String deviceId) {
        List<String> ids = groups.get(groupId);
        if (ids == null) {
            ids = new ArrayList<>();
            groups.put(groupId, ids);
        }
        ids.remove(deviceId);
        ids.add(0, deviceId);
    }

    /**
     * Adds the device at the end of the group.
     */
    public synchronized void addGroupDevice(long groupId, String deviceId) {
        List<String> ids = groups.get(groupId);
        if (ids == null) {
            ids = new ArrayList<>();
            groups.put(groupId, ids);
        }
        if (!ids.contains(deviceId)) {
            ids.add(deviceId);
        }
    }

    public synchronized void removeGroupDevice(long groupId, String deviceId) {
        List<String> ids = groups.get(groupId);
        if (ids != null) {
            ids.remove(deviceId);
        }
    }

    /**
     * Removes the device from every group.
     */
    public synchronized void removeDevice(String deviceId) {
        for (List<String> ids : groups.values()) {
            ids.remove(deviceId);
        }
    }

    public synchronized void clearGroup(long groupId) {
        groups.remove(groupId);
    }

    public synchronized void removeGroups(List<Long> groupIds) {
        if (groupIds == null) {
            return;
        }
        for (Long groupId : groupIds) {
            groups.remove(groupId);
        }
    }

    public synchronized void clear() {
        groups.clear();
    }
}
