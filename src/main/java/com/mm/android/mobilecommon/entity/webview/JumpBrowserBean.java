/*
 * Carries one URL String for a browser jump; null unless set by reflection.
 */
package com.mm.android.mobilecommon.entity.webview;

import com.mm.android.mobilecommon.entity.DataInfo;

public class JumpBrowserBean extends DataInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}
