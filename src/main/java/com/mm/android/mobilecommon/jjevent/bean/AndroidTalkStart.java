/*
 * Gson writes these public fields with their own names as JSON keys, so renaming a field changes
 * the reported text. Null fields are left out.
 */
package com.mm.android.mobilecommon.jjevent.bean;

/**
 * A talk request started. Reported as its JSON text.
 */
public class AndroidTalkStart {
    public Object channelInfo;
    public Object requestid;
    public long time;
    public String call;
    public boolean isMultiChannel;
    public boolean isOptHandleOk;
    public String networkType;
    public String talkProtocolOnStart;
    public String talkToChannel;

    @Override
    public String toString() {
        return EventBean.toJson(this);
    }
}
