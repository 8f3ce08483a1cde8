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

    // Called by the modules.
    boolean hasApChannel(DHDevice p0);
    boolean isMessageVisible(String p0);
    boolean isCorridorDevice(DHDevice p0);
    boolean isApDevice(DHDevice p0);
    boolean isGateway(DHDevice p0);
    boolean isDeviceFiltered(DHDevice p0);
    boolean isDoorLock(DHDevice p0);
}
