/*
 * Reads and changes single AP rows through the BaseDao helpers. Every write goes through set,
 * which matches the row by the fixed key columns paired with the deviceId and apId passed in. Each
 * public update writes one column, and the two switch updates store the literal "on" or "off" in
 * apEnable. The exception is updateApRemark, which deletes the matched row instead of writing to
 * it.
 */
package client.mobile.app.device.dao;

import android.content.Context;

import app.device.dao.BaseDao;

import com.mm.android.mobilecommon.entity.device.DHAp;

/**
 * The accessories (APs) of the devices, keyed by deviceId and apId. The apName arguments carry
 * the AP's id.
 */
public class ApDao extends BaseDao<DHAp> {
    /**
     * Key columns in the order that set and getAp supply their values: deviceId first, then apId.
     * Swapping either array would compare each id against the wrong column.
     */
    private static final String[] KEY = {"deviceId", "apId"};

    public ApDao(Context context) {
        super(context, DHAp.class);
    }

    /**
     * Every caller passes exactly one value per column name, in the same order, so columns and
     * values line up by index.
     */
    private void set(String deviceId, String apId, String[] columns, Object... values) {
        updateWhere(KEY, new Object[]{deviceId, apId}, columns, values);
    }

    /**
     * Looks the row up by both ids through queryFirst; which row comes back when several match is
     * up to queryFirst.
     */
    public DHAp getAp(String deviceId, String apId) {
        return queryFirst(KEY, new Object[]{deviceId, apId});
    }

    /**
     * Clears the AP's stored name.
     */
    public void updateApName(String deviceId, String apId) {
        set(deviceId, apId, new String[]{"apName"}, "");
    }

    public void updateApPassword(String deviceId, String apId, String password) {
        set(deviceId, apId, new String[]{"apCapacity"}, password);
    }

    public void updateApSecurity(String deviceId, String apId, String security) {
        set(deviceId, apId, new String[]{"ability"}, security);
    }

    public void updateApSsid(String deviceId, String apId, String name) {
        set(deviceId, apId, new String[]{"apName"}, name);
    }

    public void updateShareState(String deviceId, String apId, String state) {
        set(deviceId, apId, new String[]{"shareStatus"}, state);
    }

    /**
     * Only the boolean decides what is stored: true writes "on" and false writes "off" into
     * apEnable, the same column updateApEnabledState writes.
     */
    public void updateApMode(String deviceId, String apId, boolean value, String mode) {
        set(deviceId, apId, new String[]{"apEnable"}, value ? "on" : "off");
    }

    public void updateApInfo(String deviceId, String apId, String version) {
        set(deviceId, apId, new String[]{"apVersion"}, version);
    }

    public void updateApEnabledState(String deviceId, String apId, boolean enabled) {
        set(deviceId, apId, new String[]{"apEnable"}, enabled ? "on" : "off");
    }

    public void updateApAddress(String deviceId, String apId, String model) {
        set(deviceId, apId, new String[]{"apModel"}, model);
    }

    /**
     * Removes the AP.
     */
    public void updateApRemark(String deviceId, String apId) {
        // Unlike the other updates, this one takes the row matched by both ids out of the table
        // instead of setting a column.
        deleteWhere(KEY, new Object[]{deviceId, apId});
    }

    public void updateApStatus(String deviceId, String apId, String status) {
        set(deviceId, apId, new String[]{"apStatus"}, status);
    }
}
