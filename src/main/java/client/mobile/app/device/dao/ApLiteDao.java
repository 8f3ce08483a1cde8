package client.mobile.app.device.dao;

import android.content.Context;

import app.device.dao.BaseDao;

import com.mm.android.mobilecommon.entity.device.DHApLite;

/**
 * The AP lites of the device list, keyed by deviceId and apId.
 */
public class ApLiteDao extends BaseDao<DHApLite> {
    public ApLiteDao(Context context) {
        super(context, DHApLite.class);
    }

    /**
     * Removes the AP's lite.
     */
    public void updateApRemark(String deviceId, String apId) {
        deleteWhere(new String[]{"deviceId", "apId"}, new Object[]{deviceId, apId});
    }
}
