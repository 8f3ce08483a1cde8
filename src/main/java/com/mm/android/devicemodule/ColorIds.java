/*
 * Colour resource ids copied from R.color under the same names, so code can refer to colours
 * through this class. No value is computed here; each one is whatever R.color assigns.
 */
package com.mm.android.devicemodule;

/**
 * Resource ids (colours) read by this part of the app, each the matching R value.
 */
public final class ColorIds {

    /**
     * The private constructor means no instances are made; only the static fields are used.
     */
    private ColorIds() {
    }

    /**
     * These four form background and text pairs for a button in its disabled and enabled states.
     */
    public static final int button_disabled_bg = R.color.button_disabled_bg;
    public static final int button_disabled_text = R.color.button_disabled_text;
    public static final int button_enabled_bg = R.color.button_enabled_bg;
    public static final int button_enabled_text = R.color.button_enabled_text;
    /**
     * Three text colours for the call screen: answer, answer time and default.
     */
    public static final int call_answer_text = R.color.call_answer_text;
    public static final int call_answer_time_text = R.color.call_answer_time_text;
    public static final int call_default_text = R.color.call_default_text;
    public static final int cancel_text = R.color.cancel_text;
    public static final int color_007ACC = R.color.color_007ACC;
    public static final int color_alert = R.color.color_alert;
    public static final int color_cancel = R.color.color_cancel;
    public static final int color_common_divider = R.color.color_common_divider;
    public static final int delete_text = R.color.delete_text;
    public static final int drag_background_color = R.color.drag_background_color;
    public static final int gear_line_color = R.color.gear_line_color;
    public static final int lc_text_color_green = R.color.lc_text_color_green;
    public static final int menu_text = R.color.menu_text;
    public static final int name_offline_color = R.color.name_offline_color;
    public static final int name_online_color = R.color.name_online_color;
    /**
     * Two naming styles for key states sit side by side as separate resources. For example,
     * snapKeyUsedText and snap_key_used_color are different ids, and only the snake_case set has a
     * failed colour.
     */
    public static final int snapKeyExpiredText = R.color.snapKeyExpiredText;
    public static final int snapKeyUnusedText = R.color.snapKeyUnusedText;
    public static final int snapKeyUsedText = R.color.snapKeyUsedText;
    public static final int snap_key_failed_color = R.color.snap_key_failed_color;
    public static final int snap_key_not_used_color = R.color.snap_key_not_used_color;
    public static final int snap_key_used_color = R.color.snap_key_used_color;
    /**
     * Normal and warning colours for a status display.
     */
    public static final int status_normal_color = R.color.status_normal_color;
    public static final int status_warning_color = R.color.status_warning_color;
    public static final int text_error = R.color.text_error;
    public static final int text_normal = R.color.text_normal;
    public static final int title_color_default = R.color.title_color_default;
    /**
     * Five volume level colours, numbered 1 to 5, one per level.
     */
    public static final int volumeLevelColor1 = R.color.volumeLevelColor1;
    public static final int volumeLevelColor2 = R.color.volumeLevelColor2;
    public static final int volumeLevelColor3 = R.color.volumeLevelColor3;
    public static final int volumeLevelColor4 = R.color.volumeLevelColor4;
    public static final int volumeLevelColor5 = R.color.volumeLevelColor5;
    public static final int warning_text = R.color.warning_text;
}
