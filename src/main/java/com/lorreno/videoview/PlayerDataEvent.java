/*
 * Player and window event that also carries start and end times, a frame count and a duration. All
 * four are zero until their setters are called.
 */
package com.lorreno.videoview;

public class PlayerDataEvent extends PlayerWinEvent {
    private long startTime;
    private long endTime;
    private int frameCount;
    private long duration;

    public PlayerDataEvent(EventID type, int playerId, int windowId) {
        super(type, playerId, windowId);
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }
    
    public int getFrameCount() {
        return this.frameCount;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        // Reuses the parent text under its own label. The four extra fields are not printed.
        return "PlayerDataBackEvent = " + super.toString();
    }
}
