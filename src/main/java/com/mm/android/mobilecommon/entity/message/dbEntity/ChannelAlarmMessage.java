/*
 * Maps one channel alarm message to a database table through ORMLite annotations. On top of what
 * BaseAlarmMessage holds, it adds picture URLs, an alarm id, a channel number, a thumbnail, a
 * title, a remark, a linkage flag and detector entries. The two list-valued properties, picture
 * URLs and detectors, are stored as JSON text in single string columns. Their setters serialize a
 * list with Gson, and their getters parse the text back, returning a new empty list when the
 * column is null or empty. Callers work with lists while the table holds strings.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.message.Detect;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The table name comes from TABLE_NAME, declared at the end of the class rather than derived from
 * the class name.
 */
@DatabaseTable(tableName = ChannelAlarmMessage.TABLE_NAME)
public class ChannelAlarmMessage extends BaseAlarmMessage {
    /**
     * Column names used by the field annotations below; renaming one changes which column ORMLite
     * reads and writes, so existing rows would no longer map to the field.
     */
    public static final String COL_ALARM_PIC_URL = "alarmPicUrl";
    public static final String COL_ALARM_ID = "alarmId";
    public static final String COL_ALARM_CHANNEL_ID = "alarmChannelId";
    public static final String COL_HAS_LINKAGE = "hasLinkage";
    public static final String COL_DETECT = "detect";

    public static final String COL_TITLE = "title";
    public static final String COL_ALARM_THUMB = "alarmThumb";
    public static final String COL_REMARK = "remark";

    /**
     * alarmPicUrls
     */
    @DatabaseField(columnName = COL_ALARM_PIC_URL)
    private String alarmPicUrl;

    /**
     * alarmId
     */
    @DatabaseField(columnName = COL_ALARM_ID)
    private String alarmId;

    /**
     * alarmChannelId
     */
    @DatabaseField(columnName = COL_ALARM_CHANNEL_ID)
    private int alarmChannelId;

    @DatabaseField(columnName = COL_ALARM_THUMB)
    private String alarmThumb;

    /**
     * 标题
     */
    @DatabaseField(columnName = COL_TITLE)
    private String title;

    // 备注
    @DatabaseField(columnName = COL_REMARK)
    private String remark;

    /**
     * 是否有联动
     */
    @DatabaseField(columnName = COL_HAS_LINKAGE)
    private int hasLinkage;

    /**
     * 探测器
     */
    @DatabaseField(columnName = COL_DETECT)
    private String detects;

    public ChannelAlarmMessage() {
        super();
    }

    public int getAlarmChannelId() {
        return alarmChannelId;
    }

    public String getAlarmId() {
        return alarmId;
    }

    /**
     * Each call parses the stored JSON into a new list, so adding to or removing from the returned
     * list does not change the column; pass the edited list to setAlarmPicUrl to keep it.
     */
    public List<String> getAlarmPicUrl() {
        if (TextUtils.isEmpty(alarmPicUrl)) {
            return new ArrayList<>();
        }

        Gson gson = new Gson();
        // The anonymous TypeToken subclass captures the generic type, so Gson builds a List of
        // String instead of an untyped list.
        Type type = new TypeToken<List<String>>(){}.getType();
        return gson.fromJson(alarmPicUrl, type);
    }

    public String getAlarmThumb() {
        return alarmThumb;
    }

    /**
     * Works like getAlarmPicUrl but parses the detects JSON into Detect objects, again returning a
     * fresh list on every call.
     */
    public List<Detect> getDetects() {
        if (TextUtils.isEmpty(detects)) {
            return new ArrayList<Detect>();
        }
        Gson gson = new Gson();
        Type listType = new TypeToken<List<Detect>>(){}.getType();
        return gson.fromJson(detects, listType);
    }

    public int getHasLinkage() {
        return hasLinkage;
    }

    public String getRemark() {
        return remark;
    }

    public String getTitle() {
        return title;
    }

    public void setAlarmChannelId(int alarmChannelId) {
        this.alarmChannelId = alarmChannelId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    /**
     * A null or empty list returns early and leaves the previous JSON in place, so this cannot
     * clear stored URLs; after setting ["a"] and then an empty list, getAlarmPicUrl still returns
     * ["a"].
     */
    public void setAlarmPicUrl(List<String> alarmPicUrl) {
        if (alarmPicUrl == null || alarmPicUrl.size() == 0) {
            return;
        }
        Gson gson = new Gson();
        this.alarmPicUrl = gson.toJson(alarmPicUrl);
    }

    public void setAlarmThumb(String alarmThumb) {
        this.alarmThumb = alarmThumb;
    }

    /**
     * Same early return as setAlarmPicUrl: a null or empty list keeps whatever detector JSON was
     * stored before.
     */
    public void setDetects(List<Detect> detects) {
        if (detects == null || detects.size() == 0) {
            return;
        }
        Gson gson = new Gson();
        this.detects = gson.toJson(detects);
    }

    public void setHasLinkage(int hasLinkage) {
        this.hasLinkage = hasLinkage;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public final static String TABLE_NAME = "GeneralAlarmMessage";
}
