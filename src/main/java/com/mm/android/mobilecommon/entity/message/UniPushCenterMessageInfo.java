/*
 * Adds two public title strings, read and written directly, alongside the inherited private title.
 */
package com.mm.android.mobilecommon.entity.message;

public class UniPushCenterMessageInfo extends UniMessageInfo {
    public String mTitle;
    public String mContentTitle;
}
