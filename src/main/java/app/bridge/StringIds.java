/*
 * Holds three string resource ids; ClipboardProvider's copy toast uses the first one.
 */
package app.bridge;

public final class StringIds {

    public static final int stringIdFirst = R.string.add_device_sucess;
    public static final int stringIdSecond = R.string.add_device_failure;
    public static final int stringIdThird = R.string.add_device_tip_contacts;

}
