package com.mm.android.logic.params;

/**
 * The device user and the module function whose right is checked.
 */
public class CoverRequest {
    public String userName;
    public String module;
    public String function;
}
