package com.mm.android.olddevicemodule.entity;

/**
 * The device user to query and the two arguments of the query.
 */
public class UserInfoQueryParam {
    public String userName;
    public String firstArg;
    public String secondArg;
}
