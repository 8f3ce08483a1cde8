/*
 * Full-screen bottom popup with three chained picker wheels: a group wheel over GearInfo2 items, a
 * second wheel over the chosen item's CityInfo list, and a third over that city's option strings.
 * setDevices must be called before the wheels are used, because every update reads the devices
 * list. Turning the first wheel rebuilds the second and third wheels, and turning the second
 * rebuilds the third, each starting at index 0. selectDevice moves the wheels to named entries.
 * Confirm reports the three selected names to the OnSelectListener, and cancel or a tap outside
 * the content just dismisses.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.devicemanager.entity.CityInfo;
import com.mm.android.devicemodule.devicemanager.entity.GearInfo2;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.OnWheelChangedListener;

import java.util.List;

public class WheelPickerPopup implements View.OnClickListener, OnWheelChangedListener {

    private BaseFragmentActivity activity;
    /**
     * Stays null until setDevices supplies the list that all three wheels are built from.
     */
    private List<GearInfo2> devices = null;

    private OnSelectListener selectListener;

    private PopupWindow popupWindow = null;
    private LayoutInflater inflater = null;
    private View popupView;
    private TextView confirmButton;
    private TextView cancelButton;

    private AbstractWheel groupWheel;
    private AbstractWheel deviceWheel;
    private AbstractWheel channelWheel;

    public WheelPickerPopup(BaseFragmentActivity activity) {
        this.activity = activity;
        initViews();
    }

    private void initWheelAdapters() {
        // The group wheel is filled first because updateDeviceWheel and updateChannelWheel both
        // read its current index.
        DeviceWheelAdapter grouping = new DeviceWheelAdapter(activity, devices);
        groupWheel.setViewAdapter(grouping);
        updateDeviceWheel();
        updateChannelWheel();
    }

    private void initViews() {
        inflater = activity.getLayoutInflater();
        bindViews();
        initPopupWindow();
    }

    private void initPopupWindow() {
        // -1 is MATCH_PARENT for both width and height, so the popup covers the screen and the
        // popupOutside view can catch taps beside the wheels.
        popupWindow = new PopupWindow(popupView, -1, -1);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
    }

    private void bindViews() {
        popupView = inflater.inflate(LayoutRes.popupWheelPicker, null);
        popupView.findViewById(IdRes.popupOutside).setOnClickListener(this);

        confirmButton = popupView.findViewById(IdRes.confirm);
        cancelButton = popupView.findViewById(IdRes.cancel);

        groupWheel = popupView.findViewById(IdRes.groupWheel);
        deviceWheel = popupView.findViewById(IdRes.deviceWheel);
        channelWheel = popupView.findViewById(IdRes.channelWheel);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Each wheel shows five rows at a time.
        groupWheel.setVisibleItems(5);
        deviceWheel.setVisibleItems(5);
        channelWheel.setVisibleItems(5);

        // All three wheels report to onWheelChanged, which decides by the wheel reference which
        // dependent wheel to rebuild.
        groupWheel.addChangingListener(this);
        deviceWheel.addChangingListener(this);
        channelWheel.addChangingListener(this);
    }

    private void updateDeviceWheel() {
        // A group with no cities leaves the second and third wheels holding the adapters of the
        // previous group.
        int curGroupItem = groupWheel.getCurrentItem();
        List<CityInfo> dictrict = devices.get(curGroupItem).getCities();
        if (dictrict != null && dictrict.size() > 0) {
            CityWheelAdapter district = new CityWheelAdapter(activity, dictrict);
            deviceWheel.setViewAdapter(district);
            deviceWheel.setCurrentItem(0);
            updateChannelWheel();
        }
    }

    private void updateChannelWheel() {
        int curGroupItem = groupWheel.getCurrentItem();
        List<CityInfo> dictrict = devices.get(curGroupItem).getCities();

        if (dictrict == null || dictrict.isEmpty()) {
            return;
        }

        // The channel list comes from the city at the second wheel's current index within the
        // current group's cities.
        int idx = deviceWheel.getCurrentItem();
        List<String> channels = dictrict.get(idx).getOptions();
        if (channels != null && channels.size() > 0) {
            OptionWheelAdapter ps = new OptionWheelAdapter(activity, channels);
            channelWheel.setViewAdapter(ps);
            channelWheel.setCurrentItem(0);
        }
    }


    @Override
    public void onWheelChanged(AbstractWheel wheel, int oldValue, int newValue) {

        // Changes on the third wheel need no rebuild, because no other wheel depends on it.
        if (wheel == groupWheel) {
            updateDeviceWheel();
        } else if (wheel == deviceWheel) {
            updateChannelWheel();
        }
    }

    public void selectDevice(String groupName, String cityName, String optionName) {

        // An empty group name selects nothing, and an empty city or option name stops the matching
        // at that level, leaving the deeper wheels as they were.
        if (TextUtils.isEmpty(groupName)) {
            return;
        }

        for (int i = 0; i < devices.size(); i++) {
            GearInfo2 obj = devices.get(i);
            if (obj == null) {
                continue;
            }
            // Names are compared ignoring case, so a group name "north" matches "North".
            if (!obj.getName().equalsIgnoreCase(groupName)) {
                continue;
            }
            groupWheel.setCurrentItem(i);

            if (TextUtils.isEmpty(cityName)) {
                return;
            }
            List<CityInfo> cities = obj.getCities();
            for (int j = 0; j < cities.size(); j++) {
                CityInfo city = cities.get(j);
                if (city == null) {
                    continue;
                }
                if (city.getName().equalsIgnoreCase(cityName)) {
                    // The city adapter is installed here before setting index j, so j refers to
                    // the city list of the group just selected and not to the list the wheel held
                    // before.
                    CityWheelAdapter district = new CityWheelAdapter(activity, cities);
                    deviceWheel.setViewAdapter(district);
                    deviceWheel.setCurrentItem(j);

                    if (TextUtils.isEmpty(optionName)) {
                        return;
                    }
                    List<String> options = city.getOptions();
                    for (int k = 0; k < options.size(); k++) {
                        String option = options.get(k);

                        if (option == null) {
                            continue;
                        }

                        if (option.equalsIgnoreCase(optionName)) {
                            // The option adapter is rebuilt from the matched city so index k
                            // points into that city's options.
                            OptionWheelAdapter ps = new OptionWheelAdapter(activity, options);
                            channelWheel.setViewAdapter(ps);
                            channelWheel.setCurrentItem(k);
                        }

                    }
                }
            }


        }

    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setDevices(List<GearInfo2> devices) {
        // Replacing the list rebuilds all three wheels from the new data.
        this.devices = devices;
        initWheelAdapters();
    }

    public void show(View parent) {
        // The popup is anchored to the bottom of the parent's window with no offset.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.popupOutside) {
            popupWindow.dismiss();
        } else if (id == IdRes.confirm) {
            // A rapid repeat tap still closes the popup but does not report a selection.
            if (ClickUtils.isFastClick()) {
                popupWindow.dismiss();
                return;
            }
            if (selectListener == null) {
                popupWindow.dismiss();
                return;
            }
            int groupIdx = groupWheel.getCurrentItem();
            int deviceIdx = deviceWheel.getCurrentItem();
            int channelIdx = channelWheel.getCurrentItem();
            List<CityInfo> cities = null;
            List<String> options = null;
            String groupName = null;
            String cityName = null;
            String optionName = null;

            // Each level is looked up only if the one above it was found and the index is in
            // range. For example, if groupIdx is 2 but there are two groups, all three names stay
            // null.
            List<GearInfo2> groups = devices;
            if (groups != null && groups.size() > groupIdx) {
                GearInfo2 group = groups.get(groupIdx);
                cities = group.getCities();
                groupName = group.getName();
            }
            if (cities != null && cities.size() > deviceIdx) {
                CityInfo city = cities.get(deviceIdx);
                options = city.getOptions();
                cityName = city.getName();
            }

            if (options != null && options.size() > channelIdx) {
                optionName = options.get(channelIdx);
            }

            // The listener may receive null for any level that could not be resolved, and the
            // popup closes after it returns.
            selectListener.onSelected(groupName, cityName, optionName);
            popupWindow.dismiss();
        } else if (id == IdRes.cancel) {
            if (ClickUtils.isFastClick()) {
                popupWindow.dismiss();
                return;
            }
            if (selectListener == null) {
                popupWindow.dismiss();
                return;
            }
            popupWindow.dismiss();
        }
    }

    /**
     * Receives the group, city and option names chosen on confirm; any of them may be null.
     */
    interface OnSelectListener {
        void onSelected(String groupName, String cityName, String optionName);
    }
}
