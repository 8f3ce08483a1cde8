/*
 * Gives code in this package named constants for colour resources: each public field holds the id
 * of the colour resource of the same name in this package's R class. The class keeps no other
 * state and has no behaviour beyond these values.
 */
package com.mm.android.playmodule;

/**
 * Resource ids (colours) read by this part of the app, each the matching R value.
 */
public final class ColorIds {

    /**
     * The constructor is private and empty, so no instance can be made; the class is only read
     * through its static fields.
     */
    private ColorIds() {
    }

    /**
     * Each line compiles only while the named colour resource exists, so a colour renamed or
     * removed from the resources must be changed here too.
     */
    public static final int abnormalColorId = R.color.abnormalColorId;
    public static final int calendar_day_text = R.color.calendar_day_text;
    public static final int calendar_disabled_text = R.color.calendar_disabled_text;
    public static final int calendar_other_month_background = R.color.calendar_other_month_background;
    public static final int calendar_today_text = R.color.calendar_today_text;
    public static final int charge_name_bg = R.color.charge_name_bg;
    public static final int debug_label_text = R.color.debug_label_text;
    public static final int download_list_bg = R.color.download_list_bg;
    public static final int highlight_color = R.color.highlight_color;
    public static final int label_color_highlight = R.color.label_color_highlight;
    public static final int label_color_none = R.color.label_color_none;
    public static final int label_color_paused = R.color.label_color_paused;
    public static final int menuCancelText = R.color.menuCancelText;
    public static final int menuText = R.color.menuText;
    public static final int normalColorId = R.color.normalColorId;
    public static final int normal_text_color = R.color.normal_text_color;
    public static final int status_bg_error = R.color.status_bg_error;
    public static final int status_bg_normal = R.color.status_bg_normal;
    public static final int status_bg_warning = R.color.status_bg_warning;
    public static final int tab_background_color = R.color.tab_background_color;
    public static final int tab_text_normal = R.color.tab_text_normal;
    public static final int tab_text_selected = R.color.tab_text_selected;
    public static final int talk_label_text = R.color.talk_label_text;
    /**
     * Field names such as thumbColor mix naming styles because they copy the resource names
     * exactly.
     */
    public static final int thumbColor = R.color.thumbColor;
    public static final int titleBackground = R.color.titleBackground;
    public static final int titleTextColor = R.color.titleTextColor;
    public static final int title_text = R.color.title_text;
    public static final int title_text_color = R.color.title_text_color;
}
