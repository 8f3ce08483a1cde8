package com.mm.android.olddevicemodule.entity;

/**
 * Which config to read from a device: its name and channel.
 */
public class ConfigQuery {
    public int channel;
    public String name;
}
