package client.mobile.app.device;

import com.mm.android.yale.R;

/**
 * The state shown for an accessory (AP) of a device: each value is the string resource of the
 * text shown for that state (the device list sets it as the state text).
 */
public final class ApStates {
    /** Online, no switch to show. */
    public static final int NORMAL = R.string.status_unknown;
    /** Online and switched on (armed). */
    public static final int ENABLED = R.string.status_armed;
    /** Online and switched off (disarmed). */
    public static final int DISABLED = R.string.status_disarmed;
    /** The accessory or its device is offline. */
    public static final int OFFLINE = R.string.status_offline;

    private ApStates() {
    }
}
