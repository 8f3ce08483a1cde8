package com.mm.android.mobilecommon.jjevent.bean;

/**
 * The first picture of a play request arrived. Reported as its JSON text.
 */
public class AndroidPlayBegin {
    public Object channelInfo;
    public Object requestid;
    public long time;
    public long cost;
    public String playProtocolOnBegin;

    @Override
    public String toString() {
        return EventBean.toJson(this);
    }
}
