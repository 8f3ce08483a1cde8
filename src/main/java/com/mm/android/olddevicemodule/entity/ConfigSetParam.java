package com.mm.android.olddevicemodule.entity;

/**
 * A config to write to a device: its name, channel and structure.
 */
public class ConfigSetParam {
    public int channel;
    public String name;
    public Object data;
}
