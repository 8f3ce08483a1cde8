package com.mm.android.olddevicemodule.entity;

/**
 * The structure a config read fills, and the error code of a failed read.
 */
public class ConfigResult {
    public Object data;
    public int errorCode;
}
