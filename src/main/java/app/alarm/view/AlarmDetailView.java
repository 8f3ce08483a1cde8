/*
 * Declares the alarm detail screen's callbacks: show or refresh the alarm, expose the current
 * alarm, and show related alarms with a more-pages flag.
 */
package app.alarm.view;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

import java.util.List;

/**
 * 报警详情
 */
public interface AlarmDetailView extends RequestView {

    /**
     * 显示报警详情
     */
    void showAlarmDetail();

    void refreshAlarm();

    UniAlarmMessageInfo getCurrentAlarm();

    UniAlarmMessageInfo getAlarmInfo();

    void showRelatedAlarms(boolean hasMore, List<UniAlarmMessageInfo> relatedList);
}
