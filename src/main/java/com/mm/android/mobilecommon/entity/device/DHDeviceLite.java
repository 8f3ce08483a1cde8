package com.mm.android.mobilecommon.entity.device;

import java.util.ArrayList;
import java.util.List;

public class DHDeviceLite extends BaseDeviceLite {
    private List<DHApLite> apLites;
    private long bindId;
    private String catalog;
    private List<DHChannelLite> channelLites;
    private int channelNum;
    private String deviceModel;
    private String deviceModelName;
    private String deviceName;

    public List<DHApLite> getApLites() {
        if (apLites == null) {
            apLites = new ArrayList<>();
        }
        return apLites;
    }

    @Override
    public List<String> getApIdList() {
        List<String> ids = new ArrayList<>();
        for (DHApLite ap : getApLites()) {
            ids.add(ap.getApId());
        }
        return ids;
    }

    public List<DHChannelLite> getChannelLites() {
        if (channelLites == null) {
            channelLites = new ArrayList<>();
        }
        return channelLites;
    }

    @Override
    public List<String> getChannelIdList() {
        List<String> ids = new ArrayList<>();
        for (DHChannelLite channel : getChannelLites()) {
            ids.add(channel.getChannelId());
        }
        return ids;
    }

    public List<DHApLite> getNetApLites() {
        return apLites;
    }

    public List<DHChannelLite> getNetChannelLites() {
        return channelLites;
    }

    public void setNetApLites(List<DHApLite> apLites) {
        this.apLites = apLites;
    }

    public void setNetChannelLites(List<DHChannelLite> channelLites) {
        this.channelLites = channelLites;
    }

    public long getBindId() {
        return bindId;
    }

    public String getCatalog() {
        return catalog;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public String getDeviceModelName() {
        return deviceModelName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceModelName(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
