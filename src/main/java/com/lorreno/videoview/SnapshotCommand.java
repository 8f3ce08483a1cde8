package com.lorreno.videoview;

/**
 * A snapshot of a window to the given file; the listeners are told how it went.
 */
public class SnapshotCommand extends DeviceCommand {

    public SnapshotCommand(String path) {
        super(path);
    }
}
