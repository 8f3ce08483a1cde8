/*
 * Updates and reads device extra rows. Each device id is hashed with Md5Utils.md5Lower before it
 * is matched against the deviceId column, so callers pass the plain id. All updates go through set
 * and touch only the matching row.
 */
package app.device.dao;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.utils.Md5Utils;

/**
 * Extra data of the devices: stored passwords and weather. Rows are keyed by the lowercase MD5
 * of the device id.
 */
public class DeviceExtraDao extends BaseDao<DHDeviceExtra> {
    public DeviceExtraDao(OrmLiteSqliteOpenHelper helper) {
        super(helper, DHDeviceExtra.class);
    }

    private void set(String deviceId, String[] columns, Object... values) {
        // Hashing here and in queryByDeviceId keeps updates and lookups matching the key the rows
        // are stored under.
        updateWhere(new String[]{"deviceId"}, new Object[]{Md5Utils.md5Lower(deviceId)}, columns, values);
    }

    /**
     * Null when no row has that hash or when the query failed.
     */
    public DHDeviceExtra queryByDeviceId(String deviceId) {
        return queryFirst(new String[]{"deviceId"}, new Object[]{Md5Utils.md5Lower(deviceId)});
    }

    public void updatePreviewPassword(String deviceId, String password) {
        set(deviceId, new String[]{"previewEncryptPassword"}, password);
    }

    public void updatePassword(String deviceId, String password) {
        set(deviceId, new String[]{"cloudEncryptPassword"}, password);
    }

    /**
     * The one password goes into both the cloud and the preview columns.
     */
    public void updatePasswords(String deviceId, String password) {
        set(deviceId, new String[]{"cloudEncryptPassword", "previewEncryptPassword"}, password, password);
    }

    /**
     * Writes the same column as updatePreviewPassword.
     */
    public void updatePasswordById(String deviceId, String password) {
        set(deviceId, new String[]{"previewEncryptPassword"}, password);
    }

    public void updateCloud(String deviceId, String region) {
        set(deviceId, new String[]{"region"}, region);
    }

    /**
     * The device's weather: day, night and temperature.
     */
    public void updateInfo(String deviceId, String dayWeather, String nightWeather, String temperature) {
        set(deviceId, new String[]{"dayWeather", "nightWeather", "temperature"}, dayWeather, nightWeather, temperature);
    }

    public void clearAll() {
        // Deletes every row of the extra table, not just one device's row.
        clearTable(DHDeviceExtra.class);
    }

    public void updateSpeechState(String deviceId, String speechState) {
        set(deviceId, new String[]{"speechState"}, speechState);
    }
}
