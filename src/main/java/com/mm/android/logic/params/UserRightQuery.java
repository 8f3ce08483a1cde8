package com.mm.android.logic.params;

/**
 * The device user and the right (or either of two rights) to look for.
 */
public class UserRightQuery {
    public String userName;
    public String rightName;
    public String extraRightName;
}
