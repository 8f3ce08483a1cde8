/*
 * Declares the storage operations for access points, as full DHAp and DHApLite records. It covers
 * reads of one AP or all APs of a device, single and bulk saves, per-field updates, removals,
 * clearing and releaseDao.
 */
package app.device.repo;

import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHApLite;

import java.util.List;

public interface ApService {

    /**
     * Argument order varies: the AP id comes first here and in the enabled, mode, channel, address
     * and status updates, while the name, password, security, SSID and enabled-state updates take
     * the device id first.
     */
    DHAp getAp(String apId, String deviceId);

    /**
     * Takes only the two ids and no name value.
     */
    void updateApName(String deviceId, String apId);

    void updateApPassword(String deviceId, String apId, String wifiPwd);

    void updateApSecurity(String deviceId, String apId, String wifiSecurity);

    void updateApSsid(String deviceId, String apId, String ssId);

    void updateApEnabled(String apId, String deviceId, boolean enable);

    void saveAp(DHAp dhAp);

    void updateApMode(String apId, String deviceId, boolean isStable, String mode4G);

    List<DHAp> getApsByDevice(String deviceId);

    void saveAps(List<DHAp> apList);

    void saveApLite(DHApLite apLite);

    void saveApLites(List<DHApLite> apLites);

    void clearAps();

    void removeApsByDevice(String serialId);

    void removeAp(String deviceId);

    void releaseDao();

    void updateApChannel(String apId, String deviceId, String chnNum);

    void updateApEnabledState(String deviceId, String apId, boolean isEnabled);

    void updateApAddress(String apId, String apAddress, String deviceId);

    void updateApRemark(String deviceId, String remark);

    void updateApStatus(String apId, String deviceId, String status);
}
