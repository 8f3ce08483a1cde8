/*
 * Read-only pair of an image validation code id and its image text, both null unless set by
 * reflection.
 */
package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

public class UniImageValidCodeInfo extends DataInfo {
    private String codeId;
    private String image;

    public String getCodeId() {
        return codeId;
    }

    public String getImage() {
        return image;
    }
}
