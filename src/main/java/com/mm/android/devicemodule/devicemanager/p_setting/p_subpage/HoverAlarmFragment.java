/*
 * Configures a channel's hover alarm: an on/off switch, a stay-long duration and, on devices with
 * the HAV2 ability, a detection distance. After a 100 ms delay, initListeners requests the current
 * HoverAlarmInfo through alarmModel.setDeviceAutoLock, and loadCallback binds it to the rows. Each
 * edit (switch, distance wheel, stay-long wheel) sends one request with its own callback field.
 * alarmInfo and the row change only when the reply has what == 1, so the screen keeps the device's
 * last confirmed state. Every request is preceded by showErrorPage, and each callback drops
 * replies that arrive after detachment before calling reload.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Group;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.ResourceArrays;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.dialog.WheelPickerDialog;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.HoverAlarmInfo;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;
import app.device.util2.DeviceHelper;
import app.resource.ErrorCodeHelper;
import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.Arrays;

public class HoverAlarmFragment extends BaseManagerFragment implements CommonTitle.OnTitleClickListener {
    private CommonItem hoverSwitchItem;
    private CommonItem stayLongItem;
    private Group subGroup;
    private CommonItem distanceItem;

    private WheelPickerDialog stayLongDialog;

    /**
     * Last state confirmed by the device; null until loadCallback succeeds, and every dialog and
     * update method reads it.
     */
    private HoverAlarmInfo alarmInfo;
    private DHChannel channel;
    protected DeviceModel alarmModel;

    /**
     * Stay-long minutes per wheel index; the full list, which includes 0, is used when the device
     * has HAV2 and the short list otherwise.
     */
    private int[] stayLongOptionsFull = new int[]{0, 5, 15, 30, 60};
    private int[] stayLongOptionsShort = new int[]{5, 15, 30, 60};

    /**
     * Both checks test the same HAV2 ability, so the 0 option and the distance row come and go
     * together.
     */
    public boolean hasStayLongOptions() {
        return channel.hasAbilityInDevice("HAV2");
    }

    public boolean supportsDistance() {
        return channel.hasAbilityInDevice("HAV2");
    }

    public static HoverAlarmFragment newInstance(DHChannel device) {
        HoverAlarmFragment fragment = new HoverAlarmFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", device);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        // The switch is shown off and disabled until the first reply arrives; the sub group and
        // the distance row start hidden.
        hoverSwitchItem = view.findViewById(IdRes.hover_alarm_switch);
        hoverSwitchItem.setSwitchSelected(false);
        hoverSwitchItem.setTitle(StringRes.hover_alarm);
        hoverSwitchItem.setItemEnable(false);

        stayLongItem = view.findViewById(IdRes.stay_long_item);
        stayLongItem.setTitle(StringRes.stay_long);

        subGroup = view.findViewById(IdRes.hover_alarm_sub_group);
        subGroup.setVisibility(View.GONE);

        distanceItem = view.findViewById(IdRes.detect_distance_item);
        distanceItem.setTitle(StringRes.detect_distance);
        distanceItem.setVisibility(View.GONE);

    }

    @Override
    protected View findAnchorView(View v) {
        CommonTitle title = v.findViewById(IdRes.hover_alarm_title);
        title.initView(DrawableRes.title_back, 0, StringRes.hover_alarm);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    protected void initListeners() {
        alarmModel = new DeviceManagerImpl();
        // The load is deferred by 100 ms and its reply goes to loadCallback, which binds the rows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showErrorPage();
                alarmModel.setDeviceAutoLock(channel.getDeviceId(),supportsDistance(),loadCallback);
            }
        },100);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_hover_alarm, container, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Missing arguments or a missing channel finish the host activity, since every request
        // uses the channel's device id.
        if (arguments == null) {
            if (getHostActivity() != null) {
                getHostActivity().finish();
            }
            return;
        }

        channel = (DHChannel) arguments.getSerializable("DHCHANNEL_INFO");

        if (channel == null && getHostActivity() != null) {
            getHostActivity().finish();
        }

    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == 0) {
            if (getHostActivity() != null) {
                getHostActivity().onBackPressed();
            }
        }
    }

    private ErrorHandler loadCallback = new ErrorHandler() {
        @Override
        public void processMessage(Message msg) {
            if(!isAdded()||getHostActivity()==null){
                return;
            }
            reload();
            // On failure alarmInfo stays null and bindAlarmInfo is not run, so no click listeners
            // are attached and the switch stays disabled.
            if (msg.what == 1) {
                alarmInfo = (HoverAlarmInfo) msg.obj;
                bindAlarmInfo();
            }else {
                showToastResource(ErrorCodeHelper.getErrorTip(msg.arg1));
            }
        }
    };

    /**
     * Callbacks are rebuilt on each request and kept in fields; a new request replaces the
     * previous one.
     */
    ErrorHandler switchCallback;

    private WheelPickerDialog distanceDialog;

    ErrorHandler distanceCallback;

    ErrorHandler stayLongCallback;



    private void bindAlarmInfo() {
        boolean enable = alarmInfo.isEnable();
        // Click listeners are attached only here, after a successful load, so the dialogs never
        // open without alarmInfo.
        hoverSwitchItem.setOnSwitchClickListener(new CommonItem.OnSwitchClickListener() {
            @Override
            public void onCommonSwitchClick(View v) {
                toggleHoverAlarm();
            }
        });
        hoverSwitchItem.setIteEnableWithoutClickEnable(true);
        hoverSwitchItem.setSwitchSelected(enable);

        stayLongItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStayLongDialog();
            }
        });
        // subGroup is shown only while the alarm is enabled, and the distance row also needs HAV2;
        // e.g. enabled without HAV2 leaves the distance row hidden.
        subGroup.setVisibility(enable ? View.VISIBLE : View.GONE);
        // A stay-long of 0 has its own text instead of a number; e.g. 15 becomes "15" followed by
        // the unit string.
        if (alarmInfo.getStayLong() == 0) {
            stayLongItem.setName(StringRes.stay_long_zero);
        } else {
            stayLongItem.setName(alarmInfo.getStayLong() + getResources().getString(StringRes.stay_long_unit));
        }
        stayLongItem.setSubVisible(true);

        distanceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDistanceDialog();
            }
        });
        distanceItem.setVisibility(enable && supportsDistance() ? View.VISIBLE : View.GONE);
        distanceItem.setName(alarmInfo.getDistance() == DHDevice.Distance.remote ?
                getResources().getString(StringRes.distance_remote) :
                getResources().getString(StringRes.distance_near));
        distanceItem.setSubVisible(true);

        // These calls override the earlier setIteEnableWithoutClickEnable(true): all three rows
        // become usable only when seniorConfigure is available on the channel.
        boolean enableConfig = DeviceHelper.isChannelFunctionAvailable(channel,DHDevice.Function.seniorConfigure.name());
        hoverSwitchItem.setIteEnableWithoutClickEnable(enableConfig);
        stayLongItem.setIteEnableWithoutClickEnable(enableConfig);
        distanceItem.setIteEnableWithoutClickEnable(enableConfig);
    }

    /**
     * Reapplies bindAlarmInfo's visibility rules after a confirmed toggle, without touching
     * listeners or the enable state.
     */
    private void updateSwitchState() {
        boolean enable = alarmInfo.isEnable();
        hoverSwitchItem.setSwitchSelected(enable);
        subGroup.setVisibility(enable ? View.VISIBLE : View.GONE);
        distanceItem.setVisibility(enable && supportsDistance() ? View.VISIBLE : View.GONE);
    }

    private void updateStayLongName() {
        String name;
        if (alarmInfo.getStayLong() == 0) {
            name = getResources().getString(StringRes.stay_long_zero);
        } else {
            name = alarmInfo.getStayLong() + getResources().getString(StringRes.stay_long_unit);
        }
        stayLongItem.setName(name);
    }

    private void updateDistanceName() {
        distanceItem.setName(alarmInfo.getDistance() == DHDevice.Distance.remote ?
                StringRes.distance_remote :
                StringRes.distance_near);
    }

    public void toggleHoverAlarm(){
        showErrorPage();
        // The target is the opposite of what the switch currently shows; the switch and alarmInfo
        // change only once the device accepts it.
        final boolean enable = !hoverSwitchItem.isSwitchSelected();
        switchCallback = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if(!isAdded()||getHostActivity()==null){
                    return;
                }
                reload();
                if (msg.what == 1) {
                    alarmInfo.setEnable(enable);
                    updateSwitchState();
                } else {
                    showToastResource(StringRes.save_failed);
                }
            }
        };
        // provider accessor reached through the type
        ((ProviderLocator) null).getDHDeviceNetProvider().setAbilitySwitch(channel.getDeviceId(),channel.getChannelId(),
                DHDevice.AbilitysSwitch.hoveringAlarm.name(),enable,switchCallback);
    }

    public void setDistance(final DHDevice.Distance toDistance){
        showErrorPage();
        distanceCallback = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if(!isAdded()||getHostActivity()==null){
                    return;
                }
                reload();
                if (msg.what == 1) {
                    // The dialog is dismissed here only on success; on failure only a toast is
                    // shown and alarmInfo keeps the old distance.
                    if (distanceDialog != null){
                        distanceDialog.dismiss();
                    }
                    alarmInfo.setDistance(toDistance);
                    updateDistanceName();
                }else {
                    showToastResource(StringRes.save_failed);
                }
            }
        };
        alarmModel.setDetectDistance(channel.getDeviceId(),toDistance,distanceCallback);
    }

    private void showDistanceDialog() {
        ArrayList<String> options = new ArrayList<>();
        options.add(getResources().getString(StringRes.distance_remote));
        options.add(getResources().getString(StringRes.distance_near));

        DHDevice.Distance selected = alarmInfo.getDistance();

        // Wheel index 0 is remote and 1 is near; any distance other than remote preselects near,
        // and the confirm listener maps the index back the same way.
        distanceDialog = WheelPickerDialog.newInstance(
                getResources().getString(StringRes.detect_distance),
                "",
                options,
                selected == DHDevice.Distance.remote ? 0 : 1);
        distanceDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = distanceDialog.getSelectedIndex();
                setDistance(index == 0 ? DHDevice.Distance.remote : DHDevice.Distance.near);
            }
        });
        distanceDialog.show(getHostActivity().getSupportFragmentManager(), "DetectionDistanceDialog");
    }

    /**
     * Maps a wheel index to minutes through the same array choice as stayLongIndexOf; e.g. index 2
     * is 15 with HAV2 and 30 without.
     */
    private int stayLongValueAt(int index) {
        int[] data = hasStayLongOptions() ? stayLongOptionsFull : stayLongOptionsShort;
        if (data.length < index) {
            return 0;
        } else {
            return data[index];
        }
    }

    /**
     * An unknown value falls back to index 0; e.g. a stored 10 preselects the first entry, which
     * is 0 with HAV2 or 5 without.
     */
    private int stayLongIndexOf(int value){
        int[] data = hasStayLongOptions() ? stayLongOptionsFull : stayLongOptionsShort;
        for (int i = 0; i < data.length; i++) {
            if (data[i] == value) {
                return i;
            }
        }
        return 0;
    }

    private void showStayLongDialog() {
        // The labels come from a string array chosen by the same HAV2 test as the int arrays, and
        // stayLongValueAt turns the confirmed index back into minutes.
        int resId = hasStayLongOptions() ? ResourceArrays.stay_long_options_full : ResourceArrays.stay_long_options_short;

        ArrayList<String> data = new ArrayList<>(Arrays.asList(getResources().getStringArray(resId)));

        int index = stayLongIndexOf(alarmInfo.getStayLong());

        stayLongDialog = WheelPickerDialog.newInstance(
                getResources().getString(StringRes.stay_long),
                "",
                data,
                index);
        stayLongDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = stayLongDialog.getSelectedIndex();
                setStayLong(stayLongValueAt(index));
            }
        });

        stayLongDialog.show(getHostActivity().getSupportFragmentManager(), "StayLongSelectDialogNew");
    }

    /**
     * The minutes are sent with alarmModel.setDeviceTimeZone. On success alarmInfo, the dialog and
     * the row name are updated; on failure only a toast is shown.
     */
    public void setStayLong(final int minutes){
        showErrorPage();
        stayLongCallback = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if(!isAdded()||getHostActivity()==null){
                    return;
                }
                reload();
                if (msg.what == 1) {
                    alarmInfo.setStayLong(minutes);
                    if (stayLongDialog != null){
                        stayLongDialog.dismiss();
                    }
                    updateStayLongName();
                }else {
                    showToastResource(StringRes.save_failed);
                }
            }
        };
        alarmModel.setDeviceTimeZone(channel.getDeviceId(),minutes,stayLongCallback);
    }
}
