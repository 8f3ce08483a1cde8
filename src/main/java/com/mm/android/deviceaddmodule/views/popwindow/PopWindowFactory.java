/*
 * Builds a popup, anchors it below the given view and shows it at once. The LOADING type becomes a
 * full-size transparent popup with a centred progress spinner. Every other type becomes a list
 * menu of connection modes chosen by modesOf. Picking a menu row dismisses the popup and posts a
 * DeviceAddEvent on the default EventBus, with the action mapped from the mode by actionOf, so
 * subscribers learn the choice rather than the caller. The caller gets back the showing popup, or
 * null when nothing could be shown.
 */
package com.mm.android.deviceaddmodule.views.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Builds and shows the popups of the device-add page under its title bar: the loading popup and
 * the "more" menus, which offer the other connection modes (picking one posts the matching
 * change event to the activity).
 */
public class PopWindowFactory {

    /**
     * Each OPTION value picks a fixed list of modes in modesOf, and OPTION7 falls to its default
     * branch, which offers all three modes. LOADING is handled before modesOf is reached.
     */
    public enum PopWindowType {
        OPTION1,
        OPTION2,
        OPTION3,
        OPTION4,
        OPTION5,
        OPTION6,
        OPTION7,
        LOADING
    }

    /**
     * Returns null without building anything when the activity is null or finishing, or when the
     * anchor is null. Otherwise the returned popup is already on screen.
     */
    public PopupWindowView createPopWindow(Activity activity, View anchor, PopWindowType type) {
        if (activity == null || activity.isFinishing() || anchor == null) {
            return null;
        }
        PopupWindowView popup;
        if (type == PopWindowType.LOADING) {
            FrameLayout content = new FrameLayout(activity);
            content.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Matches the parent in both directions and is not focusable, so the loading popup
            // covers the area below the anchor without taking key focus.
            popup = new PopupWindowView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            // With a transparent background the page stays visible around the spinner.
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            popup = createModeMenu(activity, modesOf(type));
        }
        popup.showAsDropDown(anchor);
        return popup;
    }

    /**
     * The array order is the menu row order. For example, OPTION2 lists SoundWave first and SoftAP
     * second.
     */
    private static DeviceAddInfo.ConfigMode[] modesOf(PopWindowType type) {
        switch (type) {
            case OPTION1:
                return new DeviceAddInfo.ConfigMode[]{DeviceAddInfo.ConfigMode.SoftAP, DeviceAddInfo.ConfigMode.LAN};
            case OPTION2:
                return new DeviceAddInfo.ConfigMode[]{DeviceAddInfo.ConfigMode.SoundWave, DeviceAddInfo.ConfigMode.SoftAP};
            case OPTION3:
                return new DeviceAddInfo.ConfigMode[]{DeviceAddInfo.ConfigMode.LAN, DeviceAddInfo.ConfigMode.SoundWave};
            case OPTION4:
                return new DeviceAddInfo.ConfigMode[]{DeviceAddInfo.ConfigMode.LAN};
            case OPTION5:
                return new DeviceAddInfo.ConfigMode[]{DeviceAddInfo.ConfigMode.SoundWave};
            case OPTION6:
                return new DeviceAddInfo.ConfigMode[]{DeviceAddInfo.ConfigMode.SoftAP};
            default:
                return new DeviceAddInfo.ConfigMode[]{DeviceAddInfo.ConfigMode.SoftAP, DeviceAddInfo.ConfigMode.LAN,
                        DeviceAddInfo.ConfigMode.SoundWave};
        }
    }

    /**
     * Each label is the enum constant's name, so SoftAP shows as "SoftAP". Row positions equal
     * indexes in modes, which the click handler relies on.
     */
    private static PopupWindowView createModeMenu(Activity activity, final DeviceAddInfo.ConfigMode[] modes) {
        ListView list = new ListView(activity);
        String[] labels = new String[modes.length];
        for (int i = 0; i < modes.length; i++) {
            labels[i] = modes[i].name();
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, labels));
        list.setBackgroundColor(Color.WHITE);
        // Wraps the list and is focusable, unlike the loading popup, so the menu takes key events
        // while it is open.
        final PopupWindowView popup = new PopupWindowView(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu closes first, then the event is posted. modes[position] is valid
                // because the labels were built in the same order as modes.
                popup.dismiss();
                EventBus.getDefault().post(new DeviceAddEvent(actionOf(modes[position])));
            }
        });
        return popup;
    }

    /**
     * LAN maps to the wired action and SoftAP to the SoftAP action. Every other mode, SoundWave
     * included, maps to the wireless action.
     */
    private static String actionOf(DeviceAddInfo.ConfigMode mode) {
        switch (mode) {
            case LAN:
                return DeviceAddEvent.CHANGE_TO_WIRED_ACTION;
            case SoftAP:
                return DeviceAddEvent.CHANGE_TO_SOFTAP_ACTION;
            default:
                return DeviceAddEvent.CHANGE_TO_WIRELESS_ACTION;
        }
    }
}
