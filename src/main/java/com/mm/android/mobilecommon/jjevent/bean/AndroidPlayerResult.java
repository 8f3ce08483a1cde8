package com.mm.android.mobilecommon.jjevent.bean;

/**
 * The result a player reported for a play request. Reported as its JSON text.
 */
public class AndroidPlayerResult {
    public Object channelInfo;
    public Object requestid;
    public long time;
    public long cost;
    public Object code;
    public Object type;
    public String playProtocolOnBegin;

    @Override
    public String toString() {
        return EventBean.toJson(this);
    }
}
