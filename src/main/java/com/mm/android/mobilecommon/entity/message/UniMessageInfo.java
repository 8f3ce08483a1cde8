/*
 * Base fields shared by message kinds: id, title, content, read state and time, plus a public
 * MsgType tag that is assigned directly. getTimeStr builds its display text from time on each call
 * and does not store it.
 */
package com.mm.android.mobilecommon.entity.message;

import com.mm.android.mobilecommon.entity.DataInfo;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the message kinds shown in the message center: id, time (ms) and kind.
 */
public class UniMessageInfo extends DataInfo {
    private static final long serialVersionUID = 1L;

    private String content;
    private long id;
    private ReadType readType;
    private long time;
    private String title;

    public enum MsgType {
        GeneralAlarmMessage,
        SystemMessage,
        UserPushMessage,
        VideoMessage,
        CloudAlbum;
    }

    public enum ReadType {
        /**
         * Has a single constant, and a fresh object's readType is null.
         */
        Readed;
    }

    public MsgType mMsgType;

    public String getContent() {
        return content;
    }

    public long getId() {
        return id;
    }

    public ReadType getReadType() {
        return readType;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The time as "yyyy-MM-dd HH:mm:ss" in the local time zone.
     */
    public String getTimeStr() {
        // A new formatter is created on each call, so no SimpleDateFormat instance is shared
        // between threads. Example: time 0 is the epoch, shown as 1970-01-01 08:00:00 in a UTC+8
        // zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setReadType(ReadType readType) {
        this.readType = readType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
