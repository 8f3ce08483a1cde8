package com.mm.android.mobilecommon.eventbus.event;

import com.mm.android.mobilecommon.entity.device.DHChannel;

/**
 * The online status of a device channel changed; the event is named by the device id.
 */
public class DeviceEvent extends MessageEvent {
    public final DHChannel device;
    public final String status;

    public DeviceEvent(DHChannel device, String status) {
        super(device == null ? null : device.getDeviceId());
        this.device = device;
        this.status = status;
    }
}
