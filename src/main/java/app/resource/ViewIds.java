/*
 * Gathers the view ids that this part of the app looks up, so callers can write ViewIds.x in place
 * of R.id.x. Each field copies the R.id value of the same name, so an id removed or renamed in the
 * layouts makes this class fail to compile. Another class with the same simple name, ViewIds, sits
 * in app.resources, so code that uses both must qualify one of them with its package.
 */
package app.resource;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class ViewIds {

    /**
     * The private constructor keeps the class from being instantiated; it only carries constants.
     */
    private ViewIds() {
    }

    /**
     * Every field name here is the same as its R.id name, so a new id needs a line of the same
     * form, with the same name on both sides, to keep that one-to-one match.
     */
    public static final int cb_check = R.id.cb_check;
    public static final int custom_text = R.id.custom_text;
    public static final int et_name = R.id.et_name;
    public static final int iv_check = R.id.iv_check;
    public static final int ll_buttons = R.id.ll_buttons;
    public static final int menu_buttons = R.id.menu_buttons;
    public static final int menu_custom_container = R.id.menu_custom_container;
    public static final int menu_message = R.id.menu_message;
    public static final int menu_title = R.id.menu_title;
    public static final int rl_dismiss_area = R.id.rl_dismiss_area;
    public static final int rv_grid = R.id.rv_grid;
    public static final int rv_list = R.id.rv_list;
    public static final int select_cancel = R.id.select_cancel;
    public static final int select_confirm = R.id.select_confirm;
    public static final int select_description = R.id.select_description;
    public static final int select_title = R.id.select_title;
    public static final int select_wheel = R.id.select_wheel;
    public static final int tv_cancel = R.id.tv_cancel;
    public static final int tv_confirm = R.id.tv_confirm;
    public static final int tv_content = R.id.tv_content;
    public static final int tv_edit_message = R.id.tv_edit_message;
    public static final int tv_edit_title = R.id.tv_edit_title;
    public static final int tv_first = R.id.tv_first;
    public static final int tv_item = R.id.tv_item;
    public static final int tv_left = R.id.tv_left;
    public static final int tv_link = R.id.tv_link;
    public static final int tv_message = R.id.tv_message;
    public static final int tv_picker_cancel = R.id.tv_picker_cancel;
    public static final int tv_picker_confirm = R.id.tv_picker_confirm;
    public static final int tv_picker_title = R.id.tv_picker_title;
    public static final int tv_right = R.id.tv_right;
    public static final int tv_second = R.id.tv_second;
    public static final int tv_single = R.id.tv_single;
    public static final int tv_title = R.id.tv_title;
    public static final int view_outside = R.id.view_outside;
    public static final int wheel_item_text = R.id.wheel_item_text;
    public static final int wheel_picker = R.id.wheel_picker;
}
