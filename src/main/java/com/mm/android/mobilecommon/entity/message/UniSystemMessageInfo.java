package com.mm.android.mobilecommon.entity.message;

public class UniSystemMessageInfo extends UniMessageInfo {
    private String URL;
    private String content;
    private String imgURL;
    private String title;

    public String getContent() {
        return content;
    }

    public String getImgURL() {
        return imgURL;
    }

    public String getTitle() {
        return title;
    }

    public String getURL() {
        return URL;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
