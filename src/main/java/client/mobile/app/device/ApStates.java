package client.mobile.app.device;

/**
 * The state shown for an accessory (AP) of a device.
 */
public final class ApStates {
    /** Online, no switch to show. */
    public static final int NORMAL = 0;
    /** Online and switched on. */
    public static final int ENABLED = 1;
    /** Online and switched off. */
    public static final int DISABLED = 2;
    /** The accessory or its device is offline. */
    public static final int OFFLINE = 3;

    private ApStates() {
    }
}
