/*
 * Collects the module's drawable resource ids as static int fields, so code elsewhere reads them
 * through this one class. Each field holds exactly the R.drawable value it is initialised from,
 * though several field names differ from their resource names (backIcon reads back_icon).
 */
package com.mm.android.lc.ipDevice;

/**
 * Resource ids (drawables) read by this part of the app, each the matching R value.
 */
public final class IpDeviceIconIds {

    /**
     * The private constructor stops instances; the class only holds static fields.
     */
    private IpDeviceIconIds() {
    }

    public static final int backIcon = R.drawable.back_icon;
    public static final int checkboxChecked = R.drawable.checkbox_checked;
    public static final int checkboxUnchecked = R.drawable.checkbox_unchecked;
    public static final int codeSentImage = R.drawable.code_sent_image;
    public static final int common_list_no_connection = R.drawable.common_list_no_connection;
    public static final int common_title_return_normal = R.drawable.common_title_return_normal;
    public static final int cover_play_icon = R.drawable.cover_play_icon;
    /**
     * defaultImage and default_cover point to two different drawables, so changing one picture
     * leaves the other unchanged.
     */
    public static final int defaultImage = R.drawable.default_image;
    public static final int default_cover = R.drawable.default_cover;
    public static final int emptyMessageImage = R.drawable.empty_message_image;
    public static final int empty_icon = R.drawable.empty_icon;
    /**
     * empty_icon and empty_icon_alt are separate drawables, not two names for one.
     */
    public static final int empty_icon_alt = R.drawable.empty_icon_alt;
    public static final int live_btn_nochannel = R.drawable.live_btn_nochannel;
    public static final int phoneImage = R.drawable.phone_image;
    public static final int placeholderImage = R.drawable.placeholder_image;
    public static final int public_warn_triangular = R.drawable.public_warn_triangular;
    public static final int record_toast_icon = R.drawable.record_toast_icon;
    public static final int resetFailImage = R.drawable.reset_fail_image;
    public static final int resultImage = R.drawable.result_image;
    public static final int search_done = R.drawable.search_done;
    public static final int searching = R.drawable.searching;
    public static final int successImage = R.drawable.success_image;
    /**
     * titleBack and title_back both hold R.drawable.title_back, so either name shows the same
     * icon, while title_back_icon is a different drawable.
     */
    public static final int titleBack = R.drawable.title_back;
    public static final int title_back = R.drawable.title_back;
    public static final int title_back_icon = R.drawable.title_back_icon;
    public static final int title_detail_icon = R.drawable.title_detail_icon;
    public static final int warningImage = R.drawable.warning_image;
    public static final int warning_toast_icon = R.drawable.warning_toast_icon;
}
