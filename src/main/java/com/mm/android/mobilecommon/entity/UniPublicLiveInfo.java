/*
 * Holds a public live share: its page, a token, and publicExpire as a long. Page and publicExpire
 * have setters, but token can only be read here.
 */
package com.mm.android.mobilecommon.entity;

public class UniPublicLiveInfo extends DataInfo {
    private String page;
    private long publicExpire;
    private String token;

    public String getPage() {
        return page;
    }

    public long getPublicExpire() {
        return publicExpire;
    }

    public String getToken() {
        return token;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPublicExpire(long publicExpire) {
        this.publicExpire = publicExpire;
    }
}
