/*
 * An event-bus message named by its event string that can carry an optional Bundle, plus a shared
 * action name for device display mode changes.
 */
package app.devicehome.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

public class ModeChangeEvent extends MessageEvent {
    public static String CHANGE_DEVICE_MODE_ACTION = "change_device_mode_action";
    Bundle bundle;

    public ModeChangeEvent(String event) {
        super(event);
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
