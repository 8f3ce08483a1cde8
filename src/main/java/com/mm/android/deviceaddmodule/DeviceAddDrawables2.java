package com.mm.android.deviceaddmodule;

/**
 * Resource ids (drawables) of the model list, each the matching R value.
 */
public final class DeviceAddDrawables2 {

    private DeviceAddDrawables2() {
    }

    /**
     * The icon of the "other model" entry that ends each device type's list.
     */
    public static final int moreDevicesIcon = R.drawable.com_ico_more;
}
