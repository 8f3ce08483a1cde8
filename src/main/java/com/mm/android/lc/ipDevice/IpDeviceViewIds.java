/*
 * Collects the view ids the module looks up as static int fields. Every field has exactly the same
 * name as its R.id entry, so a field and its id can be found by the same text search. Because
 * several ids differ only in spelling or prefix, code must pick the exact field that matches the
 * layout it searches, or the lookup finds nothing.
 */
package com.mm.android.lc.ipDevice;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class IpDeviceViewIds {

    /**
     * The private constructor stops instances; only the static fields are used.
     */
    private IpDeviceViewIds() {
    }

    public static final int camera_play_window = R.id.camera_play_window;
    public static final int cancelButton = R.id.cancelButton;
    public static final int closeButton = R.id.closeButton;
    /**
     * commonTitle and common_title are two different ids, and title, titleBar and id_title_bar are
     * three more. A layout that uses one of them is not found by the others.
     */
    public static final int commonTitle = R.id.commonTitle;
    public static final int common_title = R.id.common_title;
    public static final int copy_device_id = R.id.copy_device_id;
    /**
     * countDownView and countdown_text are separate ids, so each must match the layout that
     * declares it.
     */
    public static final int countDownView = R.id.countDownView;
    public static final int countdown_text = R.id.countdown_text;
    public static final int device_id_text = R.id.device_id_text;
    public static final int device_list = R.id.device_list;
    public static final int device_type_text = R.id.device_type_text;
    public static final int divider = R.id.divider;
    public static final int empty_image = R.id.empty_image;
    public static final int empty_layout = R.id.empty_layout;
    public static final int empty_text = R.id.empty_text;
    /**
     * extra_stream_record_layout and main_stream_record_layout are a pair of distinct ids.
     */
    public static final int extra_stream_record_layout = R.id.extra_stream_record_layout;
    public static final int fragment_container = R.id.fragment_container;
    public static final int helpButton = R.id.helpButton;
    /**
     * horizontal_tool_bar and vertical_tool_bar are separate ids, as are id_preview_toolbar,
     * id_lchoice_control_toolbar and variable_speed_toolbar.
     */
    public static final int horizontal_tool_bar = R.id.horizontal_tool_bar;
    public static final int id_calendar_container = R.id.id_calendar_container;
    /**
     * The id_data_playback_ group (calculator, nextday, prevday, text) is four separate ids, with
     * id_data_seek_bar_layout and id_datebar_time next to them.
     */
    public static final int id_data_playback_calculator = R.id.id_data_playback_calculator;
    public static final int id_data_playback_nextday = R.id.id_data_playback_nextday;
    public static final int id_data_playback_prevday = R.id.id_data_playback_prevday;
    public static final int id_data_playback_text = R.id.id_data_playback_text;
    public static final int id_data_seek_bar_layout = R.id.id_data_seek_bar_layout;
    public static final int id_datebar_time = R.id.id_datebar_time;
    public static final int id_landscape_fullscreen_button = R.id.id_landscape_fullscreen_button;
    /**
     * The id_lchoice_control_ entries are six distinct ids that share only a prefix.
     */
    public static final int id_lchoice_control_back = R.id.id_lchoice_control_back;
    public static final int id_lchoice_control_bottomtoolbar = R.id.id_lchoice_control_bottomtoolbar;
    public static final int id_lchoice_control_hd = R.id.id_lchoice_control_hd;
    public static final int id_lchoice_control_layout = R.id.id_lchoice_control_layout;
    public static final int id_lchoice_control_option = R.id.id_lchoice_control_option;
    public static final int id_lchoice_control_toolbar = R.id.id_lchoice_control_toolbar;
    public static final int id_media_play_data_loading = R.id.id_media_play_data_loading;
    public static final int id_play_preview_imageview = R.id.id_play_preview_imageview;
    public static final int id_preview_toolbar = R.id.id_preview_toolbar;
    public static final int id_title_bar = R.id.id_title_bar;
    public static final int initButton = R.id.initButton;
    /**
     * The item_ ids (arrow, ip, serial, status, type) are five separate view ids.
     */
    public static final int item_arrow = R.id.item_arrow;
    public static final int item_ip = R.id.item_ip;
    public static final int item_serial = R.id.item_serial;
    public static final int item_status = R.id.item_status;
    public static final int item_type = R.id.item_type;
    /**
     * The land_ ids each have an unprefixed counterpart: land_page_index_text and page_index_text,
     * land_rudder and rudder, land_title_text and title. land_top_bar and portrait_bar are
     * separate ids as well.
     */
    public static final int land_page_index_text = R.id.land_page_index_text;
    public static final int land_rudder = R.id.land_rudder;
    public static final int land_title_text = R.id.land_title_text;
    public static final int land_top_bar = R.id.land_top_bar;
    public static final int loadingImage = R.id.loadingImage;
    public static final int lock_orientation_btn = R.id.lock_orientation_btn;
    public static final int main_stream_record_layout = R.id.main_stream_record_layout;
    public static final int nextButton = R.id.nextButton;
    public static final int orientation_btn = R.id.orientation_btn;
    public static final int page_index_text = R.id.page_index_text;
    /**
     * passwordInput with passwordToggle and phoneInput with phoneToggle are two pairs of separate
     * ids.
     */
    public static final int passwordInput = R.id.passwordInput;
    public static final int passwordToggle = R.id.passwordToggle;
    public static final int phoneInput = R.id.phoneInput;
    public static final int phoneToggle = R.id.phoneToggle;
    public static final int portrait_bar = R.id.portrait_bar;
    public static final int ptz_close_btn = R.id.ptz_close_btn;
    public static final int ptz_layout = R.id.ptz_layout;
    public static final int refresh_button = R.id.refresh_button;
    public static final int refresh_icon = R.id.refresh_icon;
    public static final int rudder = R.id.rudder;
    /**
     * statusDesc, statusImage and statusTitle are three separate ids.
     */
    public static final int statusDesc = R.id.statusDesc;
    public static final int statusImage = R.id.statusImage;
    public static final int statusTitle = R.id.statusTitle;
    public static final int thumb_image_view = R.id.thumb_image_view;
    public static final int tipLink = R.id.tipLink;
    public static final int tipText = R.id.tipText;
    public static final int title = R.id.title;
    public static final int titleBar = R.id.titleBar;
    public static final int variable_speed_toolbar = R.id.variable_speed_toolbar;
    public static final int vertical_tool_bar = R.id.vertical_tool_bar;
    public static final int video_control_bar = R.id.video_control_bar;
    public static final int video_view = R.id.video_view;
}
