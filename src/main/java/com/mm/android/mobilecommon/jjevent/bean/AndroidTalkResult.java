package com.mm.android.mobilecommon.jjevent.bean;

/**
 * The result of a talk request. Reported as its JSON text.
 */
public class AndroidTalkResult {
    public Object channelInfo;
    public Object requestid;
    public long time;
    public long cost;
    public Object code;
    public Object type;
    public String talkProtocolOnBegin;

    @Override
    public String toString() {
        return EventBean.toJson(this);
    }
}
