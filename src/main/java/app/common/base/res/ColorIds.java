package app.common.base.res;

import com.mm.android.yale.R;

/**
 * Resource ids (colours) read by this part of the app, each the matching R value.
 */
public final class ColorIds {

    private ColorIds() {
    }

    public static final int channel_name_offline = R.color.channel_name_offline;
    public static final int channel_name_online = R.color.channel_name_online;
}
