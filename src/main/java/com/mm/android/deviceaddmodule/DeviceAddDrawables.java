package com.mm.android.deviceaddmodule;

/**
 * Resource ids (drawables) read by this part of the app, each the matching R value.
 */
public final class DeviceAddDrawables {

    private DeviceAddDrawables() {
    }

    public static final int adddevice_ap_mode = R.drawable.adddevice_ap_mode;
    public static final int adddevice_default = R.drawable.adddevice_default;
    public static final int adddevice_softap_guide = R.drawable.adddevice_softap_guide;
    public static final int adddevice_sound_wave = R.drawable.adddevice_sound_wave;
    public static final int adddevice_sound_wave_guide = R.drawable.adddevice_sound_wave_guide;
    public static final int defaultModelIcon = R.drawable.default_model_icon;
    public static final int flash_off_icon = R.drawable.flash_off_icon;
    public static final int flash_on_icon = R.drawable.flash_on_icon;
    public static final int reset_guide_image = R.drawable.reset_guide_image;
    public static final int softap_result_prompt = R.drawable.softap_result_prompt;
    public static final int title_back = R.drawable.title_back;
    public static final int title_more = R.drawable.title_more;
    public static final int title_refresh = R.drawable.title_refresh;
    public static final int title_share = R.drawable.title_share;

    /**
     * The icon of the "other model" entry that ends each device type's list.
     */
    public static final int moreDevicesIcon = R.drawable.com_ico_more;
}
