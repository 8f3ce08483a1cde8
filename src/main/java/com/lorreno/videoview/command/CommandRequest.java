package com.lorreno.videoview.command;

import com.lorreno.videoview.LCPlaySource;

/**
 * A request to record the stream of a window: where the video goes, where its thumbnail goes and
 * the recording format.
 */
public class CommandRequest extends LCPlaySource {
    private final String recordPath;
    private final String snapPath;
    private final int recordType;

    public CommandRequest(String recordPath, String snapPath, int recordType) {
        this.recordPath = recordPath;
        this.snapPath = snapPath;
        this.recordType = recordType;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public String getSnapPath() {
        return snapPath;
    }

    public int getRecordType() {
        return recordType;
    }
}
