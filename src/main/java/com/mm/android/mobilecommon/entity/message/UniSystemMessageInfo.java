/*
 * Adds a link URL and an image URL, each with a getter and setter, to the base message fields.
 */
package com.mm.android.mobilecommon.entity.message;

public class UniSystemMessageInfo extends UniMessageInfo {
    private String URL;
    private String imgURL;

    public String getImgURL() {
        return imgURL;
    }

    public String getURL() {
        return URL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
