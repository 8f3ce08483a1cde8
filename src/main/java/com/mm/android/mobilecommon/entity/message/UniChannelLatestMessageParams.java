/*
 * Holds the parameters for a latest-message query: one device id plus lists of channel ids and ap
 * ids.
 */
package com.mm.android.mobilecommon.entity.message;

import com.mm.android.mobilecommon.entity.DataInfo;
import java.util.List;

public class UniChannelLatestMessageParams extends DataInfo {
    private List<String> apIds;
    private List<String> channelIds;
    private String deviceId;

    /**
     * The getter and setter names differ (getApIdList versus setApIds), but both use the same
     * apIds field. The list is returned as stored, not copied.
     */
    public List<String> getApIdList() {
        return apIds;
    }

    public List<String> getChannelIdList() {
        return channelIds;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setApIds(List<String> apIds) {
        this.apIds = apIds;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
