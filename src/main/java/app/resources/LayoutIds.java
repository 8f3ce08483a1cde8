/*
 * Names the layout resource ids that this part of the app inflates, each field holding one
 * R.layout value: group screens, device home lists and their footers, channel and group list
 * items, empty views and dialogs.
 */
package app.resources;

import com.mm.android.yale.R;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class LayoutIds {

    /**
     * Private so the class only holds static ids and is never instantiated.
     */
    private LayoutIds() {
    }

    /**
     * Each one-letter field holds the layout whose resource name is the same letter in lower case.
     */
    public static final int N = R.layout.n;
    public static final int W = R.layout.w;
    public static final int X = R.layout.x;
    public static final int Y = R.layout.y;
    /**
     * Fields in camelCase map to snake_case resource names (activityGroupEdited reads
     * activity_group_edited), so search the layouts by the resource name, not by the field name.
     */
    public static final int activityGroupEdited = R.layout.activity_group_edited;
    public static final int activityGroupList = R.layout.activity_group_list;
    public static final int activityGroupManager = R.layout.activity_group_manager;
    public static final int activityGroupModifyName = R.layout.activity_group_modify_name;
    public static final int ap_small_item = R.layout.ap_small_item;
    public static final int channel_child_title = R.layout.channel_child_title;
    public static final int channel_item = R.layout.channel_item;
    public static final int channel_small_child_title = R.layout.channel_small_child_title;
    public static final int channel_small_item = R.layout.channel_small_item;
    public static final int device_item_title = R.layout.device_item_title;
    public static final int device_small_child_title = R.layout.device_small_child_title;
    public static final int dialog_device_home_more = R.layout.dialog_device_home_more;
    public static final int firstListEmpty = R.layout.first_list_empty;
    public static final int fragment_device_group_content = R.layout.fragment_device_group_content;
    public static final int fragment_device_home = R.layout.fragment_device_home;
    public static final int groupListHeader = R.layout.group_list_header;
    /**
     * The large and small home lists each have their own footer layout, and the same large and
     * small split runs through the channel item and title layouts.
     */
    public static final int home_large_list_footer = R.layout.home_large_list_footer;
    public static final int home_small_list_footer = R.layout.home_small_list_footer;
    public static final int item_device_home_more = R.layout.item_device_home_more;
    public static final int item_expand_channel = R.layout.item_expand_channel;
    public static final int item_expand_group = R.layout.item_expand_group;
    public static final int item_group_check = R.layout.item_group_check;
    public static final int item_group_header = R.layout.item_group_header;
    public static final int item_text = R.layout.item_text;
    public static final int layoutGroupChannels = R.layout.layout_group_channels;
    public static final int layoutMsgSwitch = R.layout.layout_msg_switch;
    public static final int secondListEmpty = R.layout.second_list_empty;
    public static final int view_pager_indicator = R.layout.view_pager_indicator;
}
