/*
 * Mutable record of one share grant: the account, its type and the granted functions, each a plain
 * String with a matching getter and setter.
 */
package com.mm.android.mobilecommon.entity.share;

import com.mm.android.mobilecommon.entity.DataInfo;

public class ShareInfo extends DataInfo {
    private String account;
    private String accountType;
    private String functions;

    public String getAccount() {
        return account;
    }

    public String getAccountType() {
        return accountType;
    }

    /**
     * Functions travel as one String; this class neither splits nor validates it, so any list
     * format is left to the caller.
     */
    public String getFunctions() {
        return functions;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setFunctions(String functions) {
        this.functions = functions;
    }
}
