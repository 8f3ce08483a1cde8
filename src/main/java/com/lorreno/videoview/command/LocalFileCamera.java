package com.lorreno.videoview.command;

import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.PlayWindow2;

/**
 * A recording saved on the phone, played from its file.
 */
public class LocalFileCamera extends LCPlaySource {
    private String filePath;
    private int fileType;
    private long startTime;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * Where play starts in the file, in seconds.
     */
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void play(PlayWindow2 playWindow) {
        playWindow.playLocalFile();
    }
}
