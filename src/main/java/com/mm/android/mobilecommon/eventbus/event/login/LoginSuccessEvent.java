/*
 * Carries the account and user id of a successful sign-in under the fixed event name
 * "login_success". Both are final and stored as given, so either may be null.
 */
package com.mm.android.mobilecommon.eventbus.event.login;


import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

/**
 * Sign-in succeeded for this account and user id.
 */
public class LoginSuccessEvent extends MessageEvent {
    private final String account;
    private final String userId;

    public LoginSuccessEvent(String account, String userId) {
        super("login_success");
        this.account = account;
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public String getUserId() {
        return userId;
    }
}
