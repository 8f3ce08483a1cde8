/*
 * Holds two literal int constants and named aliases of R.layout entries. Each alias has the same
 * name as its layout entry, so renaming or removing that entry breaks compilation here.
 */
package app.resource;

import com.mm.android.yale.R;

public final class LayoutIds {
    public static final int ID_2130968578 = 2130968578;

    /**
     * Each literal is a compile-time constant, which Java copies into every class that reads it.
     * Changing a value therefore needs those classes recompiled.
     */
    public static final int ID_2130969409 = 2130969409;

    // Named ids read by the code.
    public static final int dialog_edit_name = R.layout.dialog_edit_name;
    public static final int dialog_link = R.layout.dialog_link;
    public static final int dialog_list = R.layout.dialog_list;
    public static final int dialog_message = R.layout.dialog_message;
    public static final int dialog_multi_select = R.layout.dialog_multi_select;
    public static final int dialog_wheel_picker = R.layout.dialog_wheel_picker;
    public static final int item_dialog_list = R.layout.item_dialog_list;
    public static final int item_dialog_multi_select = R.layout.item_dialog_multi_select;
    public static final int menu_button = R.layout.menu_button;
    public static final int menu_dialog = R.layout.menu_dialog;
    public static final int select_dialog = R.layout.select_dialog;
    public static final int wheel_item = R.layout.wheel_item;
}
