package com.mm.android.mobilecommon.jjevent.bean;

/**
 * A play request started. Reported as its JSON text.
 */
public class AndroidPlayStart {
    public Object channelInfo;
    public Object requestid;
    public long time;
    public String playProtocolOnStart;

    @Override
    public String toString() {
        return EventBean.toJson(this);
    }
}
