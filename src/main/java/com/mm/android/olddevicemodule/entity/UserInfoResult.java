package com.mm.android.olddevicemodule.entity;

/**
 * The outcome of a device user query: error codes and whether the user has the authority asked for.
 */
public class UserInfoResult {
    public int errorCode;
    public int code;
    public boolean hasAuthority;
}
