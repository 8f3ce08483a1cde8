package com.mm.android.olddevicemodule.entity;

/**
 * A config name and channel to read, and the outcome of a rights check (result code, allowed).
 */
public class CoverParam {
    public int channel;
    public String name;
    public int resultCode;
    public boolean allowed;
}
