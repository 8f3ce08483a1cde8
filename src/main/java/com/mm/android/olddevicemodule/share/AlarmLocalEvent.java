package com.mm.android.olddevicemodule.share;

import android.os.Bundle;

import com.mm.android.olddevicemodule.base.BaseEvent;

/**
 * Tells the alarm screens that a device's local alarm setting changed ("alarmLocal").
 */
public class AlarmLocalEvent extends BaseEvent {

    public AlarmLocalEvent(Bundle bundle) {
        super("alarmLocal", bundle);
    }
}
