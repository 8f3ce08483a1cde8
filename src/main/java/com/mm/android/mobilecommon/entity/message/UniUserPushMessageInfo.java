/*
 * User push message that adds device and channel ids, a type, a template parameter string and a
 * URL to the base fields. templateParam and url can be read back; channelId, deviceId and type can
 * be written but not read here.
 */
package com.mm.android.mobilecommon.entity.message;

public class UniUserPushMessageInfo extends UniMessageInfo {
    private String channelId;
    private String deviceId;
    private String templateParam;
    private String type;
    private String url;

    public String getTemplateParam() {
        return templateParam;
    }

    public String getUrl() {
        return url;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTemplateParam(String templateParam) {
        this.templateParam = templateParam;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
