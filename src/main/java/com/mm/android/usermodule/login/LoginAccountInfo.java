package com.mm.android.usermodule.login;

/**
 * An account remembered on the sign-in screen (stored as JSON in the preferences).
 */
public class LoginAccountInfo {
    public String userName;
    public String password;
}
