package com.lorreno.videoview.command;

import com.lorreno.videoview.PlaySource;

/**
 * A play source on a device channel: the device, the channel and the stream password.
 */
public interface BasePlaySource extends PlaySource, DeviceSnCommand, CommandSink, ChannelInfo {
}
