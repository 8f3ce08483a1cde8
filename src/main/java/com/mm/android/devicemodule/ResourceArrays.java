package com.mm.android.devicemodule;

/**
 * Resource ids (string arrays) read by this part of the app, each the matching R value.
 */
public final class ResourceArrays {

    private ResourceArrays() {
    }

    public static final int PROVINCES = R.array.PROVINCES;
    public static final int lc_valid_time_entry_values = R.array.lc_valid_time_entry_values;
    public static final int stay_long_options_full = R.array.stay_long_options_full;
    public static final int stay_long_options_short = R.array.stay_long_options_short;
}
