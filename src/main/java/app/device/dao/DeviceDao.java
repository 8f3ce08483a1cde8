/*
 * Reads and writes rows of the device table by deviceId through BaseDao's builders. Each update
 * method calls set, which limits the update to the row whose deviceId equals the id and sets the
 * named columns from the values in order.
 */
package app.device.dao;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;

import java.util.List;

/**
 * The devices table, keyed by deviceId.
 */
public class DeviceDao extends BaseDao<DHDevice> {
    private static final String[] ID = {"deviceId"};

    public DeviceDao(OrmLiteSqliteOpenHelper helper) {
        super(helper, DHDevice.class);
    }

    /**
     * Columns and values pair by index, so each caller must pass as many values as column names.
     */
    private void set(String deviceId, String[] columns, Object... values) {
        updateWhere(ID, new Object[]{deviceId}, columns, values);
    }

    /**
     * The first row with that deviceId, or null when there is none or the query failed.
     */
    public DHDevice queryById(String deviceId) {
        return queryFirst(ID, new Object[]{deviceId});
    }

    /**
     * The stored devices (the database belongs to one account, the owner).
     */
    public List<DHDevice> queryList(String owner) {
        return queryAll();
    }

    public void deleteByDeviceId(String deviceId) {
        deleteBy("deviceId", deviceId);
    }

    public void removeByDeviceId(String deviceId, String owner) {
        deleteBy("deviceId", deviceId);
    }

    /** The device's scene mode (its only caller, DeviceRepository.setDeviceName, passes that). */
    public void updateUser(String deviceId, String sceneMode) {
        set(deviceId, new String[]{"sceneMode"}, sceneMode);
    }

    /**
     * Writes type, password and user name to the three columns; channel is not written.
     */
    public void updateAccount(String deviceId, String channel, String type, String password, String userName) {
        set(deviceId, new String[]{"type", "devicePassword", "deviceUsername"}, type, password, userName);
    }

    /**
     * The owner value goes into the shareToOthers column.
     */
    public void updateOwner(String deviceId, String owner) {
        set(deviceId, new String[]{"shareToOthers"}, owner);
    }

    public void updateSerial(String deviceId, String serial) {
        set(deviceId, new String[]{"imei"}, serial);
    }

    public void updateDoorLockState(String deviceId, DHDoorLockState state) {
        set(deviceId, new String[]{"lockState"}, state);
    }

    public void updateDescription(String deviceId, String description) {
        set(deviceId, new String[]{"name"}, description);
    }

    /**
     * Writes to streamEntryAddr, the same column that updateAddress writes.
     */
    public void updateIp(String deviceId, String ip) {
        set(deviceId, new String[]{"streamEntryAddr"}, ip);
    }

    public void updateAddress(String deviceId, String address) {
        set(deviceId, new String[]{"streamEntryAddr"}, address);
    }

    public void updateNetworkSignal(String deviceId, DHNetworkSignal signal) {
        set(deviceId, new String[]{"networkSignal"}, signal);
    }

    /**
     * A given status wins; when status is null, the boolean picks "online" or "offline".
     */
    public void updateOnline(String deviceId, boolean online, String status) {
        set(deviceId, new String[]{"status"}, status != null ? status : (online ? "online" : "offline"));
    }

    public void updateInfo(String deviceId, String type, String model, String version) {
        set(deviceId, new String[]{"type", "deviceModel", "version"}, type, model, version);
    }

    /**
     * Clears the upgrade flag and marks the device online in one update statement.
     */
    public void updateUpgraded(String deviceId) {
        set(deviceId, new String[]{"canBeUpgrade", "status"}, false, "online");
    }
}
