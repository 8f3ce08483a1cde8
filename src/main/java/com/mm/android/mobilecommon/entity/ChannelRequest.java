package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.List;

public class ChannelRequest extends DataInfo {
    private List<ChannelBean> channels;

    public static class ChannelBean extends com.mm.android.easy4ip.me.settings.model.ChannelBean implements Serializable {
        private String channelId;
        private String deviceId;

        public String getChannelId() {
            return channelId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    public List<ChannelBean> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelBean> channels) {
        this.channels = channels;
    }
}
