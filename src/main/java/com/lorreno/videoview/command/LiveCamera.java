package com.lorreno.videoview.command;

import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.PlayWindow2;

/**
 * A live stream opened by its address (an HLS or other stream URL).
 */
public class LiveCamera extends LCPlaySource {
    private String url;
    private int hlsType;

    public String getUrl() {
        return url;
    }

    public int getHlsType() {
        return hlsType;
    }

    @Override
    public void play(PlayWindow2 playWindow) {
        playWindow.playDiscoveryRTStream();
    }
}
