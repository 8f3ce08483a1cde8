package com.mm.android.olddevicemodule.entity;

/**
 * The error code of a failed config write.
 */
public class ConfigSetResult {
    public int code;
}
