/*
 * Describes a published cloud recording by its address, start time, HLS type, slice prefix and
 * timeout, which are read-only here; play(PlayWindow2) routes the window to its discovery-record
 * routine.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.PlayWindow2;

/**
 * A published cloud recording, opened by its address from a start time.
 */
public class CloudRecordPublicedCamera extends LCPlaySource {
    private String url;
    private long startTime;
    private int hlsType;
    private String sliceprefixST;
    private int timeOut;

    public String getUrl() {
        return url;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getHlsType() {
        return hlsType;
    }

    public String getSliceprefixST() {
        return sliceprefixST;
    }

    public int getTimeOut() {
        return timeOut;
    }

    /**
     * Unlike CloudRecordCamera, this source plays through playDiscoveryRecord, not
     * playCloudRecordStream.
     */
    @Override
    public void play(PlayWindow2 playWindow) {
        playWindow.playDiscoveryRecord();
    }
}
