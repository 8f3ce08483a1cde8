/*
 * Declares yes-or-no checks on devices, mostly taking a DHDevice, while isDeviceReady and
 * isMessageVisible take a string key; no method declares an exception.
 */
package app.device.linkage;

import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface DeviceStateChecker extends Provider {
    boolean isDeviceLocked(DHDevice deviceId);

    boolean isDeviceSupported(DHDevice deviceId);

    boolean isDeviceReady(String deviceId);

    // Called by the modules.
    boolean hasApChannel(DHDevice device);
    boolean isMessageVisible(String key);
    boolean isCorridorDevice(DHDevice device);
    boolean isApDevice(DHDevice device);
    boolean isGateway(DHDevice device);
    boolean isDeviceFiltered(DHDevice device);
    boolean isDoorLock(DHDevice device);
}
