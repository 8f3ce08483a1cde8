/*
 * Gathers layout resource ids as static int fields, each copying one R.layout value so other code
 * can name layouts through this holder. Field names follow several styles: some repeat the
 * resource name as it is, some turn it into camelCase and two are in upper case, so a field name
 * alone does not give the resource name; the right side of each line does.
 */
package com.mm.android.playmodule;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class LayoutIds {

    /**
     * The private constructor keeps the holder from being instantiated; the class has no state and
     * only its static fields are read.
     */
    private LayoutIds() {
    }

    /**
     * Upper-case names still point at lower-case resources: RECORD_MANAGER reads
     * R.layout.record_manager, and renaming the layout resource means changing the right side of
     * this line as well.
     */
    public static final int RECORD_MANAGER = R.layout.record_manager;
    public static final int RECORD_QUERY = R.layout.record_query;
    public static final int activity_collection_point_setting = R.layout.activity_collection_point_setting;
    public static final int activity_download_manager = R.layout.activity_download_manager;
    public static final int activity_ip_device_play = R.layout.activity_ip_device_play;
    public static final int activity_preview_setting = R.layout.activity_preview_setting;
    public static final int channel_list_item = R.layout.channel_list_item;
    public static final int channel_popup_window = R.layout.channel_popup_window;
    public static final int charge_service_item = R.layout.charge_service_item;
    public static final int common_progress_dialog = R.layout.common_progress_dialog;
    public static final int corridor_playback_fragment = R.layout.corridor_playback_fragment;
    public static final int corridor_playback_toolbar = R.layout.corridor_playback_toolbar;
    public static final int corridor_record_toolbar = R.layout.corridor_record_toolbar;
    public static final int date_select_for_record = R.layout.date_select_for_record;
    public static final int dialog_action = R.layout.dialog_action;
    public static final int dialog_input_name = R.layout.dialog_input_name;
    public static final int dialog_talk_progress = R.layout.dialog_talk_progress;
    public static final int download_empty_view = R.layout.download_empty_view;
    public static final int download_list_item = R.layout.download_list_item;
    public static final int download_progress_bar = R.layout.download_progress_bar;
    public static final int fav_item = R.layout.fav_item;
    public static final int fav_point_fragment = R.layout.fav_point_fragment;
    public static final int fav_point_item = R.layout.fav_point_item;
    /**
     * A camelCase field over a snake_case resource: fragmentImageAlarm reads
     * R.layout.fragment_image_alarm, the same pattern used by guideDialog, localFilePlay,
     * popupLayout and others below.
     */
    public static final int fragmentImageAlarm = R.layout.fragment_image_alarm;
    public static final int fragment_corridor_play = R.layout.fragment_corridor_play;
    public static final int fragment_live_playback_mix = R.layout.fragment_live_playback_mix;
    public static final int fragment_motion_area = R.layout.fragment_motion_area;
    public static final int fragment_preview_setting = R.layout.fragment_preview_setting;
    public static final int fragment_pull_refresh_list = R.layout.fragment_pull_refresh_list;
    public static final int fragment_record_calendar = R.layout.fragment_record_calendar;
    public static final int fragment_record_list = R.layout.fragment_record_list;
    public static final int fragment_record_query = R.layout.fragment_record_query;
    public static final int guideDialog = R.layout.guide_dialog;
    public static final int horizontal_playback_seek_bar_bottom_toolbar = R.layout.horizontal_playback_seek_bar_bottom_toolbar;
    public static final int horizontal_playback_toolbar = R.layout.horizontal_playback_toolbar;
    public static final int item_calendar_day = R.layout.item_calendar_day;
    public static final int item_calendar_week = R.layout.item_calendar_week;
    public static final int item_popup_text = R.layout.item_popup_text;
    public static final int item_record = R.layout.item_record;
    public static final int item_ringtone = R.layout.item_ringtone;
    /**
     * loading, loadingLayout, loadingView and loading_progress read four separate layouts
     * (loading, loading_layout, loading_view and loading_progress), so swapping one field for
     * another inflates a different view tree.
     */
    public static final int loading = R.layout.loading;
    public static final int loadingLayout = R.layout.loading_layout;
    public static final int loadingView = R.layout.loading_view;
    public static final int loading_progress = R.layout.loading_progress;
    public static final int localFilePlay = R.layout.local_file_play;
    public static final int password_dialog = R.layout.password_dialog;
    public static final int play_cover_view = R.layout.play_cover_view;
    public static final int play_module_layout_playback_control_vertical_2 = R.layout.play_module_layout_playback_control_vertical_2;
    public static final int play_module_layout_replay_popup_2 = R.layout.play_module_layout_replay_popup_2;
    public static final int popupLayout = R.layout.popup_layout;
    public static final int popup_item_list = R.layout.popup_item_list;
    public static final int popup_ringtone_list = R.layout.popup_ringtone_list;
    public static final int popup_share = R.layout.popup_share;
    /**
     * progressDialog reads R.layout.progress_dialog, which is a different layout from
     * common_progress_dialog and progress_deleting.
     */
    public static final int progressDialog = R.layout.progress_dialog;
    public static final int progress_deleting = R.layout.progress_deleting;
    public static final int ptz_collection_page = R.layout.ptz_collection_page;
    public static final int ptz_control_page = R.layout.ptz_control_page;
    public static final int ptz_panorama_page = R.layout.ptz_panorama_page;
    public static final int publicCloudHeader = R.layout.public_cloud_header;
    /**
     * recordCalendarFragment reads R.layout.record_calendar_fragment, a different resource from
     * fragment_record_calendar above even though the two names differ only in word order.
     */
    public static final int recordCalendarFragment = R.layout.record_calendar_fragment;
    public static final int recordHeader = R.layout.record_header;
    /**
     * recordItem and record_item two lines below both read R.layout.record_item and so hold the
     * same id; changing one line without the other would split them onto different layouts.
     */
    public static final int recordItem = R.layout.record_item;
    public static final int recordPlaybackFragment = R.layout.record_playback_fragment;
    public static final int record_item = R.layout.record_item;
    public static final int record_tab_layout = R.layout.record_tab_layout;
    public static final int shareMenuHeader = R.layout.share_menu_header;
    public static final int share_popup_window = R.layout.share_popup_window;
    public static final int talkLoadingLayout = R.layout.talk_loading_layout;
    public static final int talkPlayFragmentLayout = R.layout.talk_play_fragment_layout;
    /**
     * timeRangeDialog reads R.layout.time_range_dialog, while tip_dialog and
     * transparent_dialog_layout keep the resource name unchanged; either way the value is a plain
     * int layout id.
     */
    public static final int timeRangeDialog = R.layout.time_range_dialog;
    public static final int tip_dialog = R.layout.tip_dialog;
    public static final int transparent_dialog_layout = R.layout.transparent_dialog_layout;
    public static final int vertical_tool_bar = R.layout.vertical_tool_bar;
    public static final int video_control_bar = R.layout.video_control_bar;
}
