package com.mm.android.olddevicemodule.entity;

/**
 * The config structure a device query fills, and the error code of a failed query.
 */
public class ConfigQueryResult {
    public Object info;
    public int code;
}
