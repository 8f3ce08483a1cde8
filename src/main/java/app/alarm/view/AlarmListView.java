/*
 * Alarm list view callbacks layered on the DeviceMessageView query contract: show alarms or one
 * page with a next-page flag, show an empty state, read arguments and show channel names.
 */
package app.alarm.view;

import android.os.Bundle;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

import java.util.List;

public interface AlarmListView extends DeviceMessageView {

    void showAlarms(List<UniAlarmMessageInfo> alarmInfoList);

    void showAlarmPage(boolean hasNextPage, List<UniAlarmMessageInfo> alarmInfoList);

    void showEmpty();

    void handleArguments(Bundle arguments);

    void showChannelNames(List<String> channelNames);
}
