package com.lorreno.videoview.command;

/**
 * A play source that names the device it plays from.
 */
public interface DeviceSnCommand {
    String getDeviceSn();
}
