/*
 * Gathers string resource ids as static int fields, each copying one R.string value under exactly
 * the resource's name, so cancel reads R.string.cancel and stop_download_title reads
 * R.string.stop_download_title.
 */
package com.mm.android.playmodule;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class PlayModuleStrings {

    /**
     * The private constructor keeps the holder from being instantiated; only the static fields are
     * read.
     */
    private PlayModuleStrings() {
    }

    /**
     * Each value is a resource id, not text: the words come from the string resources, so wording
     * or translation changes are made there and leave these lines as they are.
     */
    public static final int cancel = R.string.cancel;
    public static final int clear_downloading_list_title = R.string.clear_downloading_list_title;
    public static final int clear_list_title = R.string.clear_list_title;
    public static final int confirm_clear = R.string.confirm_clear;
    public static final int confirm_download_title = R.string.confirm_download_title;
    public static final int continue_download = R.string.continue_download;
    public static final int delete = R.string.delete;
    public static final int delete_download_title = R.string.delete_download_title;
    public static final int download_manager_title = R.string.download_manager_title;
    public static final int file_not_exist = R.string.file_not_exist;
    public static final int key_hint = R.string.key_hint;
    public static final int key_title = R.string.key_title;
    public static final int loading_more = R.string.loading_more;
    public static final int mobile_network_download_tip = R.string.mobile_network_download_tip;
    public static final int network_unavailable = R.string.network_unavailable;
    public static final int password_hint = R.string.password_hint;
    public static final int password_title = R.string.password_title;
    public static final int pull_down_to_refresh = R.string.pull_down_to_refresh;
    public static final int pull_up_to_load = R.string.pull_up_to_load;
    public static final int refreshing = R.string.refreshing;
    public static final int release_to_refresh = R.string.release_to_refresh;
    public static final int stop_download = R.string.stop_download;
    public static final int stop_download_title = R.string.stop_download_title;
}
