/*
 * Lets the user view and change a channel's brightness gear and its linkage white light switch.
 * When the views are built, it queries the switch state through the device net provider and, 100
 * ms later, the bright gear through the DeviceModel. Results arrive on ErrorHandler callbacks,
 * which touch views only while the fragment is still added and has a host. currentGear and
 * savedGear hold 0-100 values in steps of 25, not gear numbers, and the save action at title
 * position 2 is enabled only while they differ. Saving sends currentGear and, on success, finishes
 * the host activity; onDestroyView cancels all four callbacks and releases the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.views.GearView;
import com.mm.android.devicemodule.devicemanager.views.GearViewIndicator;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class BrightnessSettingFragment extends BaseManagerFragment implements CommonTitle.OnTitleClickListener, View.OnClickListener, CommonItem.OnSwitchClickListener {
    private CommonTitle titleBar;
    protected CommonItem switchItem;
    protected ProgressBar progressBar;
    private ImageView brightnessIcon;
    private GearView gearView;
    private TextView emptyText;
    /**
     * Last brightness value confirmed by the device, from the query result or a successful save;
     * it is compared with currentGear to decide whether save is enabled.
     */
    private int savedGear;
    /**
     * Brightness value being edited, 0-100; the picker sets it to 25, 50, 75 or 100, and setGear
     * sends it unchanged.
     */
    private int currentGear;
    private DHChannel channel;
    protected DeviceModel model;
    protected ErrorHandler switchCallback;
    protected ErrorHandler switchSetCallback;

    /**
     * Handles the bright gear query: what == 1 means success with a List<GearInfo> in obj, of
     * which only the first entry is read. An empty list or a failure shows emptyText, which the
     * user can tap to query again.
     */
    private ErrorHandler gearQueryCallback = new ErrorHandler() {
        @Override
        public void handleError(Message msg) {
            // Replies can arrive after the fragment is detached; this guard skips the view updates
            // in that case.
            if (BrightnessSettingFragment.this.isAdded() && BrightnessSettingFragment.this.getHostActivity() != null) {
                progressBar.setVisibility(View.GONE);
                if (msg.what == 1) {
                    List<GearInfo> results = (List<GearInfo>) msg.obj;
                    if (results.size() > 0) {
                        // Both fields take the device value, so save starts disabled; e.g. "50"
                        // parses to 50, gearFromValue gives 2 and the picker checks position 1.
                        currentGear = parseGear(results.get(0).getValue());
                        savedGear = currentGear;
                        brightnessIcon.setVisibility(View.VISIBLE);
                        gearView.setVisibility(View.VISIBLE);
                        int gear = gearFromValue(currentGear);
                        gearView.setCheckedPosition(gear - 1);
                        updateGearIcon(gear);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    /**
     * Handles the save reply: only what == 1 with a true obj counts as success, which records the
     * value and closes the host activity; any other outcome shows a failure toast and keeps the
     * screen open.
     */
    private ErrorHandler gearSetCallback = new ErrorHandler() {
        @Override
        public void handleError(Message msg) {
            if (BrightnessSettingFragment.this.isAdded() && BrightnessSettingFragment.this.getHostActivity() != null) {
                // Runs before the reply is inspected, so it happens on success and failure alike.
                reload();
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        savedGear = currentGear;
                        showToastResource(StringRes.devicemanager_brightness_set_success);
                        BrightnessSettingFragment.this.getHostActivity().finish();
                    } else {
                        showToastResource(StringRes.devicemanager_set_failed);
                    }
                } else {
                    showToastResource(StringRes.devicemanager_set_failed);
                }
            }
        }
    };

    /**
     * Stores the channel under DHCHANNEL_INFO, the same key onCreate reads back.
     */
    public static BrightnessSettingFragment newInstance(DHChannel channel) {
        BrightnessSettingFragment fragment = new BrightnessSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.devicemanager_fragment_brightness_setting, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without a channel the host is finished and no model is created; if there is no host, the
        // method falls through and still creates the model.
        if (bundle != null && bundle.containsKey("DHCHANNEL_INFO")) {
            channel = (DHChannel) bundle.getSerializable("DHCHANNEL_INFO");
        }
        if (null == channel  && getHostActivity() != null) {
            getHostActivity().finish();
            return;
        }
        model = new DeviceManagerImpl();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (switchSetCallback != null) {
            switchSetCallback.cancel();
            switchSetCallback.removeCallbacksAndMessages(null);
            switchSetCallback = null;
        }
        if (switchCallback != null) {
            switchCallback.cancel();
            switchCallback.removeCallbacksAndMessages(null);
            switchCallback = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
        if (gearQueryCallback != null) {
            gearQueryCallback.cancel();
            gearQueryCallback.removeCallbacksAndMessages(null);
            gearQueryCallback = null;
        }
        if (gearSetCallback != null) {
            gearSetCallback.cancel();
            gearSetCallback.removeCallbacksAndMessages(null);
            gearSetCallback = null;
        }
    }

    @Override
    protected View findAnchorView(View view) {
        // Builds the title with back at position 0 and save at position 2, as onCommonTitleClick
        // expects; initViews later uses titleBar, which only this method assigns.
        titleBar = view.findViewById(IdRes.devicemanager_level_setting_titleBar);
        titleBar.initView(DrawableRes.commonres_backarrow_white, DrawableRes.commonres_title_save, StringRes.devicemanager_brightness_title);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    protected void initViews(View view) {
        progressBar = view.findViewById(IdRes.pb);
        switchItem = view.findViewById(IdRes.devicemanager_cruise_switch);
        switchItem.setTitle(StringRes.common_global_switch);
        switchItem.setSubVisible(false);
        switchItem.setOnSwitchClickListener(this);
        // Starts the switch query right away, independent of the gear query posted below.
        loadSwitchState();

        gearView = view.findViewById(IdRes.devicemanager_brightness_level);
        emptyText = view.findViewById(IdRes.configId);
        brightnessIcon = view.findViewById(IdRes.devicemanager_brightness_icon);
        // All three gear views start hidden; queryGear and its callback decide which one to show.
        brightnessIcon.setVisibility(View.GONE);
        gearView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        // The four labels match picker positions 0-3, which map to the values 25, 50, 75 and 100.
        List<String> data = new ArrayList<>();
        data.add("1(MIN)");
        data.add("2");
        data.add("3");
        data.add("4(MAX)");
        gearView.setGearNames(data);
        gearView.setPadding(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                this.getResources().getDisplayMetrics()));
        emptyText.setOnClickListener(this);
        // Save starts disabled and is enabled only once a selection differs from the saved value.
        titleBar.setTitleEnabled(false, 2);

        gearView.setOnItemClickListener(new GearViewIndicator.OnItemClickListener() {
            @Override
            public void onItemSelected(int position) {
                // Each of the four gears covers 25 of the 0-100 brightness range
                currentGear = (position + 1) * 25;
                // E.g. position 2 gives 75, gearFromValue(75) is 3, so the level-3 icon is shown
                // and save is enabled unless 75 was the saved value.
                updateGearIcon(gearFromValue(currentGear));
                titleBar.setTitleEnabled((currentGear != savedGear), 2);
            }
        });

        // Queries the gear 100 ms later, and only if the fragment is still active by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    BrightnessSettingFragment.this.queryGear();
                }
            }
        }, 100);
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Shows the switch's loading state and asks for the linkageWhiteLight ability; on success obj
     * holds the on/off state, on failure the item shows the load-failed text.
     */
    public void loadSwitchState() {
        switchItem.setLoadingVisible(true);
        switchCallback = new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (BrightnessSettingFragment.this.isAdded() && BrightnessSettingFragment.this.getHostActivity() != null) {
                    switchItem.setLoadingVisible(false);
                    if (msg.what == 1) {
                        boolean enable = (boolean) msg.obj;
                        switchItem.setSwitchSelected(enable);
                    } else {
                        switchItem.setNoArrowName(StringRes.common_global_load_fail);
                        showToastResource(StringRes.common_global_load_fail);
                    }
                }
            }
        };
        ProviderLocator.getDHDeviceNetProvider().queryAbilitySwitch(channel.getDeviceId(),
                DHDevice.AbilitysSwitch.linkageWhiteLight.name(), switchCallback);
    }

    /**
     * Drops any pending set request first, so only the latest request's reply updates the switch.
     * A true reply confirms enable; a false reply or a failure sets the switch to !enable and
     * shows a toast.
     */
    public void setSwitch(final boolean enable) {
        if (switchSetCallback != null) {
            switchSetCallback.cancel();
            switchSetCallback.removeCallbacksAndMessages(null);
            switchSetCallback = null;
        }
        switchItem.setLoadingVisible(true);
        switchSetCallback = new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (BrightnessSettingFragment.this.isAdded() && BrightnessSettingFragment.this.getHostActivity() != null) {
                    switchItem.setLoadingVisible(false);
                    if (msg.what == 1) {
                        boolean enableSet = (boolean) msg.obj;
                        if (enableSet) {
                            switchItem.setSwitchSelected(enable);
                        } else {
                            switchItem.setSwitchSelected(!enable);
                            showToastResource(StringRes.devicemanager_set_failed);
                        }
                    } else {
                        switchItem.setSwitchSelected(!enable);
                        showToastResource(StringRes.devicemanager_set_failed);
                    }
                }
            }
        };
        ProviderLocator.getDHDeviceNetProvider().setAbilitySwitch(channel.getDeviceId(),
                DHDevice.AbilitysSwitch.linkageWhiteLight.name(), enable, switchSetCallback);
    }

    /**
     * Hides the result views and shows the progress bar until gearQueryCallback reports; only the
     * bright gear type is requested.
     */
    private void queryGear() {
        if (null == channel) return;
        brightnessIcon.setVisibility(View.GONE);
        gearView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        List<String> gearTypes = new ArrayList<>();
        gearTypes.add(InterfaceConstant.GearType.bright.name());
        model.setChannelIds(channel.getDeviceId(), gearTypes, gearQueryCallback);
    }

    /**
     * Sends currentGear, a 0-100 value, as the bright gear for the channel's device;
     * gearSetCallback handles the outcome.
     */
    private void setGear() {
        showErrorPage();
        model.setChannelVolume(channel.getDeviceId(), InterfaceConstant.GearType.bright.name(), currentGear, gearSetCallback);
    }

    @Override
    public void onCommonTitleClick(int position) {
        // Position 0 is the back arrow and 2 is the save action set up in findAnchorView.
        switch (position) {
            case 0: {
                if (getHostActivity() != null) {
                    getHostActivity().finish();
                }
                break;
            }
            case 2: {
                setGear();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // emptyText also works as a retry button after a failed or empty query.
        if (v.getId() == IdRes.configId) {
            queryGear();
        }
    }

    @Override
    public void onCommonSwitchClick(View view) {
        if (view.getId() == IdRes.devicemanager_cruise_switch) {
            // Requests the opposite of the current state; the callback in setSwitch confirms or
            // reverts it.
            setSwitch(!switchItem.isSwitchSelected());
        }
    }

    // Maps a 0-100 brightness value to a gear number
    private int gearFromValue(int value) {
        // Truncates value / 100 * 4: 25 gives 1, 60 gives 2, 100 gives 4, and anything below 25
        // gives 0, which updateGearIcon ignores.
        return (int) (value / 100.0 * 4);
    }

    private void updateGearIcon(int gearVal) {
        // Gears outside 1-4 leave the current icon unchanged.
        if (gearVal >= 1 && gearVal <= 4) {
            if (gearVal == 1) {
                brightnessIcon.setImageResource(DrawableRes.devicemanager_brightness_level_1);
            } else if (gearVal == 2) {
                brightnessIcon.setImageResource(DrawableRes.devicemanager_brightness_level_2);
            } else if (gearVal == 3) {
                brightnessIcon.setImageResource(DrawableRes.devicemanager_brightness_level_3);
            } else if (gearVal == 4) {
                brightnessIcon.setImageResource(DrawableRes.devicemanager_brightness_level_4);
            }
        }
    }

    /** The device reports the brightness as a decimal string; anything else reads as 0. */
    private static int parseGear(String value) {
        try {
            // trim lets a padded value such as " 75 " parse to 75.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
