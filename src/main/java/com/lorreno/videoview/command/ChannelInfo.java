package com.lorreno.videoview.command;

/**
 * A play source that is one channel of a device.
 */
public interface ChannelInfo {
    int getChannelIndex();

    String getShareState();
}
