package com.mm.android.mobilecommon.jjevent.bean;

/**
 * A play request stopped. Reported as its JSON text.
 */
public class AndroidPlayStop {
    public Object channelInfo;
    public Object requestid;
    public long time;
    public long cost;
    public long costOfFirstDataToIFrame;
    public String res;
    public String stopBeforePlayBegin;

    @Override
    public String toString() {
        return EventBean.toJson(this);
    }
}
