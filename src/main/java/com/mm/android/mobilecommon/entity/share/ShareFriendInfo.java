/*
 * Read-only record of one friend in a share list (account, its hash, status and user id), all
 * Strings that stay null unless set by reflection, since no setter or constructor assigns them.
 */
package com.mm.android.mobilecommon.entity.share;

import com.mm.android.mobilecommon.entity.DataInfo;

public class ShareFriendInfo extends DataInfo {
    private String account;
    private String accountHash;
    private String accountStatus;
    private String userId;

    public String getAccount() {
        return account;
    }

    public String getAccountHash() {
        return accountHash;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public String getUserId() {
        return userId;
    }
}
