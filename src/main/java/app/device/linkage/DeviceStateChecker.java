package app.device.linkage;

import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface DeviceStateChecker extends Provider {
    boolean isDeviceLocked(DHDevice deviceId);

    boolean isDeviceSupported(DHDevice deviceId);

    /**
     * Takes a String id, while the other two checks take a DHDevice.
     */
    boolean isDeviceReady(String deviceId);
}
