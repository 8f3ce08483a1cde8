/*
 * Single-alarm display callbacks for device name, alarm name, time, state and a detail item, plus
 * an empty state, a switch state and dismissing an action.
 */
package app.alarm.view;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

public interface AlarmView extends MvpView {

    void showDeviceName(String deviceName);

    void showAlarmName(String alarmName);

    void showAlarmTime(String alarmTime);

    void showAlarmDetailItem(UniAlarmMessageInfo alarmMessageInfo);

    void showAlarmState(String alarmState);

    void showAlarmEmpty();

    // Called by the modules.
    void showSwitchState(boolean on);
    void dismissAction();
}
