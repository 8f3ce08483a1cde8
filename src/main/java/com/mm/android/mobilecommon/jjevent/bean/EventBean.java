/*
 * Lists the reportable events as enum constants whose type, object and name strings all come from
 * the constant's name. Event beans are turned into JSON through one shared Gson. Renaming a
 * constant changes what is reported.
 */
package com.mm.android.mobilecommon.jjevent.bean;

import com.google.gson.Gson;

/**
 * The events the app reports. Each EventType carries its report type (its name), the object it
 * concerns (the page or feature: the part of the name before the first '_') and its name.
 */
public class EventBean {

    public enum EventType {
        AndroidPlayBegin,
        AndroidPlayStart,
        AndroidPlayStop,
        AndroidPlayerResult,
        AndroidTalkResult,
        AndroidTalkStart,
        ad_ap_guide,
        ad_connect_router_time,
        ad_device_add,
        ad_dicheck_fail,
        ad_dicheck_input_time,
        ad_dicheck_set,
        ad_dicheck_set_time,
        ad_dicheck_time,
        ad_raise_volume,
        ad_wireless_WiFiDetection,
        dd_device_diy_ringTone,
        dd_device_setting,
        flow,
        gs_ad_clik,
        gs_ad_skip,
        gs_launch,
        home_more_alarm,
        home_more_motion,
        home_more_sd,
        home_more_update,
        lp_close_light,
        lp_close_siren,
        lp_cs,
        lp_open_light,
        lp_open_siren,
        lp_sd_video,
        lp_share_device,
        lp_share_live,
        lp_share_lp_success,
        lpm_home_close_reminder,
        lpm_home_close_veil,
        lpm_home_cs,
        lpm_home_energy,
        lpm_home_more,
        lpm_home_open_reminder,
        lpm_home_open_veil,
        lpm_home_play,
        lpm_home_wifi,
        lpm_lp,
        lpm_msg_detection,
        lpm_msg_person,
        lpm_msg_system,
        lpm_rank,
        lpm_rp,
        msg_detection_check,
        msg_detection_edit,
        msg_detection_edit_close,
        msg_detection_edit_delete,
        msg_detection_edit_read,
        msg_person_check,
        msg_system_check,
        offline_switch_off,
        offline_switch_on,
        rank_success,
        rp_close_recording,
        rp_download,
        rp_drag_progress_bar,
        rp_full_screen,
        rp_mute,
        rp_open_voice,
        rp_pause,
        rp_picture,
        rp_picture_download,
        rp_picture_share,
        rp_play,
        rp_recording,
        rp_repaly,
        rp_screenshot,
        rp_share,
        rp_times_speed,
        sd_card1,
        sd_card_formatting;

        public final String type;
        public final String object;
        public final String name;

        /**
         * name() is already set when this constructor runs, because the Enum superclass stores it
         * first.
         */
        EventType() {
            this.type = name();
            int cut = name().indexOf('_');
            // The object is the text before the first '_': rp_play gives "rp" and gs_ad_clik gives
            // "gs". A name with no '_', such as flow or AndroidPlayBegin, is its own object.
            this.object = cut > 0 ? name().substring(0, cut) : name();
            this.name = name();
        }
    }

    /**
     * Gson instances are thread-safe, so this one shared instance serves every bean.
     */
    private static final Gson GSON = new Gson();

    /** The JSON text of an event item; items Gson can't write fall back to toString. */
    static String toJson(Object item) {
        // Every bean's toString calls this. A RuntimeException from Gson is caught here instead of
        // reaching the caller.
        try {
            return GSON.toJson(item);
        } catch (RuntimeException e) {
            return String.valueOf(item);
        }
    }
}
