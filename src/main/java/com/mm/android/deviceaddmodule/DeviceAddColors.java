package com.mm.android.deviceaddmodule;

/**
 * Resource ids (colours) read by this part of the app, each the matching R value.
 */
public final class DeviceAddColors {

    private DeviceAddColors() {
    }

    public static final int protocol_link = R.color.protocol_link;
}
