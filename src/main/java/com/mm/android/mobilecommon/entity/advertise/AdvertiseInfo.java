/*
 * Each advertisement carries a numeric id, picUrl for its picture and url as its target, all
 * read-only with no setters.
 */
package com.mm.android.mobilecommon.entity.advertise;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * An advertisement of the home page carousel.
 */
public class AdvertiseInfo extends DataInfo {
    private long id;
    private String picUrl;
    private String url;

    public long getId() {
        return id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getUrl() {
        return url;
    }
}
