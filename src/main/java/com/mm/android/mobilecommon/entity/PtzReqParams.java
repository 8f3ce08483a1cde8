/*
 * Describes one pan/tilt/zoom request. The enums name the operation, the direction and the
 * duration, and the other fields name the device, channel, login handle, speed and step. Nothing
 * is checked or derived, so unset fields keep Java defaults: null for enums and strings, zero for
 * numbers and false for the flag.
 */
package com.mm.android.mobilecommon.entity;

/**
 * One pan/tilt/zoom command for a device channel: move (direction, speed, step, short or long)
 * or stop.
 */
public class PtzReqParams extends DataInfo {
    private int channelId;
    private String deviceSn;
    private PtzReqParams.Direction direction;
    private Duration duration;
    private boolean localControl;
    private long loginHandle;
    private PtzReqParams.Operation operation;
    private int speed;
    private int step;

    public enum Operation {
        Move,
        Stop;
    }

    public enum Duration {
        Long,
        Short;
    }

    public enum Direction {
        Left,
        Right,
        Up,
        Down,
        Left_up,
        Left_down,
        Right_up,
        Right_down,
        ZoomIn,
        ZoomOut;
    }

    /**
     * Leaves every field at its default, so operation, direction and duration stay null until they
     * are set.
     */
    public PtzReqParams() {
    }

    /**
     * Sets only operation and direction. Duration, speed, step and the device fields keep their
     * defaults.
     */
    public PtzReqParams(PtzReqParams.Operation operation, PtzReqParams.Direction direction) {
        this.operation = operation;
        this.direction = direction;
    }

    /**
     * The channel number, as setChannelId or setChannelIndex set it.
     */
    public int getChannel() {
        return channelId;
    }

    /**
     * Writes the same channelId field as setChannelId, so whichever is called last wins. For
     * example, setChannelId(2) and then setChannelIndex(5) make getChannelId return 5.
     */
    public void setChannelIndex(int channelIndex) {
        this.channelId = channelIndex;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public PtzReqParams.Direction getDirection() {
        return direction;
    }

    public Duration getDuration() {
        return duration;
    }

    public long getLoginHandle() {
        return loginHandle;
    }

    public PtzReqParams.Operation getOperation() {
        return operation;
    }

    public int getSpeed() {
        return speed;
    }

    public int getStep() {
        return step;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public void setLocalControl(boolean localControl) {
        this.localControl = localControl;
    }

    public void setLoginHandle(long loginHandle) {
        this.loginHandle = loginHandle;
    }

    public void setOperation(PtzReqParams.Operation operation) {
        this.operation = operation;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
