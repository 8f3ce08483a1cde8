/*
 * Reads an alarm message from the presenter's arguments and, once the container is ready, sends
 * one part of it to the view, chosen by the message's type. handleArguments has to run before
 * onContainerReady; otherwise alarmMessage is still null and nothing is shown. Types are matched
 * case-insensitively against enum constant names. Four types pass only the remark, each to a
 * different view method; low power, Home, Away and Disarm pass the whole message; any other type
 * shows nothing.
 */
package app.message.presenter;

import android.os.Bundle;

import app.alarm.view.AlarmView;
import app.alarm.view.ContainerView;
import app.message.alarm.AlarmMessageContract;

import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;

public class AlarmMessagePresenter2<T extends AlarmView, F extends AlarmMessageContract> extends BasePresenter<T> implements ContainerView {
    /**
     * Set only by handleArguments; stays null when the bundle is null or has no "MESSAGE_INFO"
     * entry.
     */
    protected UniAlarmMessageInfo alarmMessage;

    public AlarmMessagePresenter2(T view) {
        super(view);
    }

    @Override
    public void handleArguments(Bundle args) {
        if (args == null) return;
        // A missing key yields null; a value of another type under this key throws
        // ClassCastException here.
        alarmMessage = (UniAlarmMessageInfo) args.getSerializable("MESSAGE_INFO");
    }

    @Override
    public void onContainerReady() {
        if (alarmMessage == null) return;
        // The enum name is on the left, so a null message type fails every branch instead of
        // throwing. For example, "ALKELEC" still matches alkElec.
        if (UniAlarmMessageType.alkElec.name().equalsIgnoreCase(alarmMessage.getAlarmMessageType())) {
            view.get().showAlarmState(alarmMessage.getRemark());
        } else if (UniAlarmMessageType.litElec.name().equalsIgnoreCase(alarmMessage.getAlarmMessageType())) {
            view.get().showDeviceName(alarmMessage.getRemark());
        } else if (UniAlarmMessageType.electricity.name().equalsIgnoreCase(alarmMessage.getAlarmMessageType())) {
            view.get().showAlarmName(alarmMessage.getRemark());
        } else if (UniAlarmMessageType.fullOfElec.name().equalsIgnoreCase(alarmMessage.getAlarmMessageType())) {
            view.get().showAlarmTime(alarmMessage.getRemark());
        } else if (UniAlarmMessageType.lowPower.name().equalsIgnoreCase(alarmMessage.getAlarmMessageType())
                || UniAlarmMessageType.Home.name().equalsIgnoreCase(alarmMessage.getAlarmMessageType())
                || UniAlarmMessageType.Away.name().equalsIgnoreCase(alarmMessage.getAlarmMessageType())
                || UniAlarmMessageType.Disarm.name().equalsIgnoreCase(alarmMessage.getAlarmMessageType())) {
            // A notice (low power) and Home, Away and Disarm pass the whole message: its time,
            // title, remark and pictures.
            view.get().showAlarmDetailItem(alarmMessage);
        }
    }

    @Override
    public void destroy() {

    }
}
