package com.mm.android.easy4ip.me.settings.model;

/**
 * The user a web page asks to share the app with by SMS (JSON from the page).
 */
public class UserShareBean {
    private String phone;

    public String getPhone() {
        return phone;
    }
}
