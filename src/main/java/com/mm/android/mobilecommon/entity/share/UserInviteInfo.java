/*
 * Mutable pair of an account and its hash for an invitation; the setters store each String as
 * given, with no check that the hash matches the account.
 */
package com.mm.android.mobilecommon.entity.share;

import com.mm.android.mobilecommon.entity.DataInfo;

public class UserInviteInfo extends DataInfo {
    private String account;
    private String accountHash;

    public String getAccount() {
        return account;
    }

    public String getAccountHash() {
        return accountHash;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountHash(String accountHash) {
        this.accountHash = accountHash;
    }
}
