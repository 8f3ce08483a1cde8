package com.mm.android.logic.params;

/**
 * The outcome of a right check: the SDK error code and whether the user has the right.
 */
public class UserRightResult {
    public int errorCode;
    public boolean hasRight;
}
