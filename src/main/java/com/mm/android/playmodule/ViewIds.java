/*
 * Gathers view ids as static int fields, each copying one R.id value; these are the ids used to
 * find views inside inflated layouts. Most fields repeat the resource name unchanged, while a few
 * are camelCase resource names such as calendarCloseButton.
 */
package com.mm.android.playmodule;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class ViewIds {

    /**
     * The private constructor keeps the holder from being instantiated; only the static fields are
     * read.
     */
    private ViewIds() {
    }

    public static final int add_collection = R.id.add_collection;
    public static final int btn_action = R.id.btn_action;
    /**
     * The calendar ids calendarCloseButton, calendarGrid, calendarTitle, nextMonthButton and
     * previousMonthButton keep their camelCase resource names, so each field name and its resource
     * name match exactly.
     */
    public static final int calendarCloseButton = R.id.calendarCloseButton;
    public static final int calendarGrid = R.id.calendarGrid;
    public static final int calendarTitle = R.id.calendarTitle;
    public static final int charge_service_button = R.id.charge_service_button;
    public static final int collection_empty = R.id.collection_empty;
    public static final int collection_list = R.id.collection_list;
    public static final int collection_progress = R.id.collection_progress;
    public static final int collection_setting = R.id.collection_setting;
    public static final int divider = R.id.divider;
    public static final int iv_cover = R.id.iv_cover;
    public static final int iv_loading = R.id.iv_loading;
    public static final int iv_ptz_limit_horizontal = R.id.iv_ptz_limit_horizontal;
    public static final int iv_ptz_limit_vertical = R.id.iv_ptz_limit_vertical;
    public static final int iv_retry = R.id.iv_retry;
    public static final int iv_status = R.id.iv_status;
    public static final int iv_switch = R.id.iv_switch;
    public static final int iv_tip_close = R.id.iv_tip_close;
    public static final int iv_zoom = R.id.iv_zoom;
    public static final int layout_overlay = R.id.layout_overlay;
    public static final int layout_tip_default = R.id.layout_tip_default;
    public static final int ll_buttons = R.id.ll_buttons;
    public static final int ll_loading = R.id.ll_loading;
    public static final int ll_speed_container = R.id.ll_speed_container;
    public static final int ll_status = R.id.ll_status;
    public static final int ll_tip = R.id.ll_tip;
    /**
     * ViewIds.loadingLayout reads R.id.loadingLayout, a view id, while LayoutIds.loadingLayout
     * reads R.layout.loading_layout, a layout id; they share a field name but come from different
     * R classes and cannot stand in for each other.
     */
    public static final int loadingLayout = R.id.loadingLayout;
    public static final int nextMonthButton = R.id.nextMonthButton;
    public static final int outsideArea = R.id.outsideArea;
    public static final int panorama_view = R.id.panorama_view;
    public static final int previousMonthButton = R.id.previousMonthButton;
    public static final int quick_collection = R.id.quick_collection;
    public static final int rudder = R.id.rudder;
    public static final int smart_cruise_layout = R.id.smart_cruise_layout;
    public static final int tab_collection = R.id.tab_collection;
    public static final int tab_panorama = R.id.tab_panorama;
    public static final int tab_ptz = R.id.tab_ptz;
    public static final int timed_cruise = R.id.timed_cruise;
    public static final int timed_cruise_layout = R.id.timed_cruise_layout;
    public static final int tv_info = R.id.tv_info;
    public static final int tv_message = R.id.tv_message;
    public static final int tv_notify = R.id.tv_notify;
    public static final int tv_offline_help = R.id.tv_offline_help;
    public static final int tv_progress = R.id.tv_progress;
    public static final int tv_record_time = R.id.tv_record_time;
    public static final int tv_secondary = R.id.tv_secondary;
    public static final int tv_speed = R.id.tv_speed;
    public static final int tv_status = R.id.tv_status;
    /**
     * tv_tip, tv_tip_message and ll_tip are three separate ids; a view found with one is not the
     * view found with another, even though the names look alike.
     */
    public static final int tv_tip = R.id.tv_tip;
    public static final int tv_tip_message = R.id.tv_tip_message;
    public static final int view_pager = R.id.view_pager;
    public static final int zoom_in = R.id.zoom_in;
    /**
     * zoom_in, zoom_out and zoom_seekbar are distinct from iv_zoom above; each one finds a
     * different view.
     */
    public static final int zoom_out = R.id.zoom_out;
    public static final int zoom_seekbar = R.id.zoom_seekbar;
}
