package com.mm.android.olddevicemodule.entity;

/**
 * A config to write to a device: its name, channel and structure.
 */
public class ConfigSetRequest {
    public int channel;
    public String name;
    public Object info;
}
