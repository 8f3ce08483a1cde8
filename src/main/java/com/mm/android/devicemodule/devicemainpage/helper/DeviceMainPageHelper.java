/*
 * Static helpers for the device main page. They check whether a device can take more sub-devices
 * or shows battery and doorbell features, and map sub-device (Ap) types and states to drawable and
 * string resources. They also build the Bundle that opens device settings, start live playback
 * through ARouter, and paint battery, signal and link icons onto ImageViews. The class keeps no
 * instance state, and isDeviceAddable reads the public static limits declared at the top. Each
 * icon setter makes the view visible and disables it when the status string equals "offline",
 * ignoring case. It then picks the DEVICE or CHANNEL variant of a drawable by comparing its int
 * mode with ListMode ordinals.
 */
package com.mm.android.devicemodule.devicemainpage.helper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildItem;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceMainPageHelper {
    public static int fullBatteryLevel = 100;
    /**
     * Read by isDeviceAddable as the cap for both gateway Aps and base-station channels. Because
     * it is a non-final static, assigning it anywhere changes the limit for every caller.
     */
    public static int maxDeviceItems = 32; // NOTE 最大设备数量，包含通道和sensor
    public static int defaultMaxItems = 8;
    /**
     * 是否可以添加设备
     */
    public static boolean isDeviceAddable(DHDevice deviceInfo) {
        // 网关最多32个子设备
        if (DeviceCapability.isAccessGateway(deviceInfo) && deviceInfo.getAps() != null && deviceInfo.getAps().size() >= maxDeviceItems) {
            return false;
        }

        // 基站最多32个channel
        if (DeviceHelper.isBaseStation(deviceInfo) && deviceInfo.getChannels() != null && deviceInfo.getChannels().size() >= maxDeviceItems) {
            return false;
        }

        // Device types matched by neither check have no limit here.
        return true;
    }

    /**
     * 是否需要展示电量信息
     */
    public static boolean showsElecInfo(DHDevice deviceInfo, ChildItem itemInfo) {
        // Base stations and K5 devices qualify without further checks. Other devices need a
        // non-null model name, and then must be a doorbell model or have a child Ap that reports
        // the "ElecInfo" ability. itemInfo may be null, because only the ability branch reads it.
        return DeviceHelper.isBaseStation(deviceInfo)||DeviceHelper.isK5(deviceInfo)
               ||(deviceInfo.getDeviceModelName() != null && (
               DeviceHelper.isDoorbellModel(deviceInfo)
               || (itemInfo!=null&&itemInfo.getApInfo()!=null&&itemInfo.getApInfo().hasAbility("ElecInfo"))));
    }

    /**
     * 是否支持按键操作:visitor or talk
     */
    public static boolean isDoorbellSupported(DHDevice deviceInfo, ChildItem itemInfo) {
        // A missing child item returns false before the device is inspected, so even a base
        // station gets false without one.
        if (itemInfo == null) {
            return false;
        }

        // The model-name test is a case-sensitive substring match, so a name containing "Doorbell"
        // passes and one containing only "doorbell" does not.
        return DeviceHelper.isBaseStation(deviceInfo) || (deviceInfo.getDeviceModelName() != null && deviceInfo.getDeviceModelName().contains("Doorbell"));
    }

    /**
     * 获取Ap 对应设备类型的icon
     * @param ApType 在线版设备类型
     */
    public static int getApTypeResId(String ApType) {
        // This is the fallback for unmatched or null input, because equalsIgnoreCase(null) returns
        // false on every branch. Matching ignores case against the enum constant names, so
        // "alarmbell" selects the AlarmBell icon. The first matching branch wins.
        int apTypeResId = DrawableRes.defence_default;
        if (DHAp.ApType.AlarmBell.name().equalsIgnoreCase(ApType)) {//alarm
            apTypeResId = DrawableRes.defence_alarm;
        } else if (DHAp.ApType.CurtainSensor.name().equalsIgnoreCase(ApType)) {//infrared
            apTypeResId = DrawableRes.defence_infrared;
        } else if (DHAp.ApType.Defence.name().equalsIgnoreCase(ApType)) {
            apTypeResId = DrawableRes.defence_multi;
        } else if (DHAp.ApType.Magnetomer.name().equalsIgnoreCase(ApType)) {//magnetic
            apTypeResId = DrawableRes.defence_magnetic;
        } else if (DHAp.ApType.MobileSensor.name().equalsIgnoreCase(ApType)) {
            apTypeResId = DrawableRes.defence_pircurtain;
        } else if (DHAp.ApType.GasSensor.name().equalsIgnoreCase(ApType)) {//gas
            apTypeResId = DrawableRes.defence_gas;
        } else if (DHAp.ApType.RemoteControl.name().equalsIgnoreCase(ApType)) {
            apTypeResId = DrawableRes.defence_remote_control;
        } else if (DHAp.ApType.SmartLock.name().equalsIgnoreCase(ApType)) {//smartlock
            apTypeResId = DrawableRes.defence_smartlock;
        } else if (DHAp.ApType.SmokeDetector.name().equalsIgnoreCase(ApType)) {//smoke
            apTypeResId = DrawableRes.defence_smoke;
        } else if (DHAp.ApType.UrgencyButton.name().equalsIgnoreCase(ApType)) {//urgency
            apTypeResId = DrawableRes.defence_urgency;
        } else if (DHAp.ApType.WaterDetector.name().equalsIgnoreCase(ApType)) {//water
            apTypeResId = DrawableRes.defence_water;
        } else if (DHAp.ApType.WirelessRepeater.name().equalsIgnoreCase(ApType)) {
            apTypeResId = DrawableRes.defence_repeater;
        } else if (DHAp.ApType.wirelessAlarmHost.name().equalsIgnoreCase(ApType)) {//wireless host
            apTypeResId = DrawableRes.defence_wireless;
        } else if (DHAp.ApType.fPSmokingSensor.name().equalsIgnoreCase(ApType)) {//fire smoke
            apTypeResId = DrawableRes.defence_fire_smoke;
        } else if (DHAp.ApType.fPTempSensor.name().equalsIgnoreCase(ApType)) {//fire temp
            apTypeResId = DrawableRes.defence_fire_temp;
        }else if (DHAp.ApType.fPCH4Sensor.name().equalsIgnoreCase(ApType)){
            apTypeResId =DrawableRes.defence_ch4 ;
        }else if(DHAp.ApType.fPSoundLightAlarm.name().equalsIgnoreCase(ApType)) {//fire alarm
            apTypeResId = DrawableRes.defence_sound_light_alarm;
        } else if (DHAp.ApType.handleAlarmButton.name().equalsIgnoreCase(ApType)) {
            apTypeResId = DrawableRes.defence_manual_alarm;
        } else if (DHAp.ApType.intelliElecMonitorDev.name().equalsIgnoreCase(ApType)) {
            apTypeResId = DrawableRes.defence_intelligent_power;
        } else if (DHAp.ApType.surplusElectricitySensor.name().equalsIgnoreCase(ApType)) {
            apTypeResId = DrawableRes.defence_surplus_power;
        } else if (DHAp.ApType.temperatureSensor.name().equalsIgnoreCase(ApType)) {
            apTypeResId = DrawableRes.defence_temp;
        } else if (DHAp.ApType.electricitySensor.name().equalsIgnoreCase(ApType)) {
            apTypeResId = DrawableRes.defence_electric;
        } else if (DHAp.ApType.faultElectricArcSensor.name().equalsIgnoreCase(ApType)) {
            apTypeResId = DrawableRes.defence_fault_arc;
        } else if (DHAp.ApType.imageTypeSmokeDetector.name().equalsIgnoreCase(ApType)) {
            apTypeResId = DrawableRes.defence_image_smoke;
        } else if (DHAp.ApType.flameRecognitionCamera.name().equalsIgnoreCase(ApType)) {
            apTypeResId = DrawableRes.defence_flame;
        }
        return apTypeResId;
    }

    /**
     * 获取Ap状态对应的状态描述资源ID
     *
     * @param ap Ap对象
     * @return status resId，无法判断时为"状态未知"
     */
    public static int getApStatusResId(DHAp ap) {
        // Checks run in priority order: offline first, then the "OnlyArmed" ability, then the arm
        // state of an intrusion input. The ap and the device from getDhDevice() are dereferenced
        // without null checks.
        int apStatus = StringRes.status_unknown;// "状态未知"
        if ("offline".equalsIgnoreCase(ap
                .getDhDevice().getStatus())
                || DHAp.ApStatus.offline.name().equals(ap.getApStatus())) {
            apStatus = StringRes.status_offline;// 离线
        } else if(ap.hasAbility("OnlyArmed")) {//只布防
            apStatus = StringRes.status_armed;
        } else if(!ap.hasAbility("NoAccessories")) {
            if (DHAp.IoType.in.name().equalsIgnoreCase(ap.getIoType()) && !DeviceCapability.isAxDevice(ap.getDhDevice())) {//入侵
                // Only an enable value equal to "off", ignoring case, reads as disarmed. Any other
                // value, null included, falls to armed.
                if (DHAp.ApEnable.off.name().equalsIgnoreCase(ap.getApEnable())) {
                    apStatus = StringRes.status_disarmed;// 已撤防
                } else {
                    apStatus = StringRes.status_armed;// (已布防)
                }
            } else if (DHAp.IoType.out.name().equalsIgnoreCase(ap.getIoType())) {//出警

            }
        }

        return apStatus;
    }

    /**
     * 列表item显示类型
     */
    public enum ListSortState
    {
        SORT_ENABLE,
        SORT_DISABLE,
        SORT_HIDE
    }

    /**
     * 列表类型
     */
    public enum ListMode
    {
        /**
         * The icon setters receive these as int ordinals (DEVICE is 0, CHANNEL is 1), so
         * reordering the constants changes which drawable they choose.
         */
        DEVICE,
        CHANNEL
    }

    public enum ChildType
    {
        /**
         * openDeviceSetting translates this into Constants.ChildType before building the settings
         * Bundle.
         */
        AP,
        CHANNEL
    }

    /**
     * 设备绑定或共享
     */
    public enum DeviceBindType
    {
        bind,
        share,
        bindAndShare
    }

    /**
     * 封装跳转到设备管理主页面的bundle
     *
     * @param channelOrApId （Ap或者Channel对象）
     */
    public static Bundle buildSettingArgs(Constants.ChildType itemType, String deviceId, String channelOrApId, Constants.DeviceSettingType type, int requestCode){
        // device_id is always written, even when null. An Ap or channel id is added only for a
        // usable id and a non-null item type.
        Bundle args = new Bundle();
        args.putString("device_id", deviceId);
        // An empty or null id, or "-1", means the whole device, so no ap_id or channel_id key is
        // added. For example, (AP, "d1", "5") yields ap_id "5", while (CHANNEL, "d1", "-1") yields
        // only device_id.
        if (!TextUtils.isEmpty(channelOrApId) && !"-1".equalsIgnoreCase(channelOrApId)) {
            if (itemType != null) {
                if (itemType == Constants.ChildType.AP) {
                    args.putString("ap_id", channelOrApId);
                } else {
                    args.putString("channel_id", channelOrApId);
                }
            }
        }
        // The setting type travels as its ordinal, so the receiver must decode it against the same
        // enum order. A null type throws NullPointerException here.
        args.putInt("DEVICE_SETTING_TYPE_PARAM", type.ordinal());
        args.putInt("request_code", requestCode);
        return args;
    }

    /**
     * 封装跳转到设备管理主页面的bundle后，跳转。
     * @param channelOrApId （Ap或者Channel对象）
     */
    public static void openDeviceSetting(Activity activity, String deviceId, String channelOrApId, ChildType itemType, Constants.DeviceSettingType type) {
        // Every value other than AP, including null, maps to CHANNEL.
        Constants.ChildType childType =
        //默认跳转到channel
        itemType == ChildType.AP ? Constants.ChildType.AP : Constants.ChildType.CHANNEL;
        // The request code is fixed at 0 for this path.
        ProviderLocator.getAppProvider().goDeviceSettingActivity(activity,buildSettingArgs(childType,deviceId,channelOrApId,type,0));
    }


    /**
     * 根据DeviceId和channelId播放视频
     */
    public static void openMediaPlayer(DHDevice deviceInfo, int channelId, boolean isGoLiveShare){
        int playType;
        Bundle bundle = new Bundle();
        List<DHChannel> list = deviceInfo.getChannels();
        DHChannel selectedChannel = null;
        // An explicit id is looked up by comparing each channel id string with the number's
        // decimal text, ignoring case, so channelId 2 matches the channel whose id is "2". An
        // empty list also enters this branch, finds nothing, and returns below. With -1 and a
        // non-empty list, the first channel is used.
        if(channelId != -1||list.size()<=0) {
            for (DHChannel channel : list) {
                if (channel.getChannelId().equalsIgnoreCase("" + channelId)) {
                    selectedChannel = channel;
                    break;
                }
            }
        }else {
            selectedChannel = list.get(0);//某些接口没有返回通道号，做个容错
        }
        // If no channel matches, the method returns without navigating and gives no feedback.
        if(selectedChannel == null) {
            return;
        }

        // 1: 共享通道, 4: 本地通道
        playType = selectedChannel.isShared() ? 1 : 4;

        // A single channel, or an explicit channel id, passes one key. Otherwise every channel's
        // key is passed, each built with that channel's own play type.
        if (list.size() == 1||channelId != -1) {
            // With one channel and channelId -1, selectedChannel is that list's first entry, so
            // its own play type builds the only key.
            bundle.putString("CHANNEL_UUID", DeviceHelper.buildKey(deviceInfo.getDeviceId(), selectedChannel.getChannelId(), playType));
        } else {
            // Keys keep the list's order. Each is built with its own channel's play type; for
            // example, a shared channel and a local one yield keys with types 1 and 4.
            // selectedChannel only decided whether playback starts at all.
            ArrayList<String> uuidList = new ArrayList<>();
            for (DHChannel uuidChannel : list) {
                int type = uuidChannel.isShared() ? 1 : 4;
                uuidList.add(DeviceHelper.buildKey(deviceInfo.getDeviceId(), uuidChannel.getChannelId(), type));
            }
            bundle.putStringArrayList("CHANNEL_UUID_ARRAY", uuidList);
        }

        // Both lists and single keys are flagged as online playback.
        bundle.putBoolean("IS_VIDEO_ONLINE",true);//播放在线!
        bundle.putBoolean("is_go_live_share", isGoLiveShare);

        // greenChannel() makes ARouter skip its interceptors for this route.
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity")
                .with(bundle).greenChannel().navigation();
    }

    public static void setTransparentStatusBar(Activity activity) {
        // Below API 21 the call does nothing, and the status bar keeps its default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the status bar without
            // layout jumps. setSystemUiVisibility replaces any flags already set on the decor
            // view.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            // setStatusBarColor only takes effect while the window draws system bar backgrounds,
            // so this flag must be added before the color is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 设置电池电量图标
     * @param batteryLevel 电量，-1 表示不支持
     * @param status 设备在线状态
     * @param mode 模式，DEVICE 或者 CHANNEL
     */
    public static void setBatteryIcon(ImageView view, String batteryState, int batteryLevel, String status, int mode) {
        // Checks run in order: offline status, then level -1 (unsupported), then the power source,
        // then battery level bands.
        view.setVisibility(View.VISIBLE);
        boolean isOffline = "offline".equalsIgnoreCase(status);
        view.setEnabled(!isOffline);

        if (isOffline) {
            view.setImageResource(mode == ListMode.DEVICE.ordinal() ? DrawableRes.device_battery_offline : DrawableRes.channel_battery_offline);
            return;
        }

        if (batteryLevel == -1) {
            view.setImageResource(mode == ListMode.DEVICE.ordinal() ? DrawableRes.device_battery_unknown : DrawableRes.channel_battery_unknown);
            return;
        }

        // A null or empty state, or "battery", is treated as battery-powered and goes to the level
        // bands. Any other unrecognized state shows the unknown icon.
        if (!TextUtils.isEmpty(batteryState) && !"battery".equals(batteryState)) {
            if ("adapter".equals(batteryState)) {
                view.setImageResource(mode == ListMode.DEVICE.ordinal() ? DrawableRes.device_battery_adapter : DrawableRes.channel_battery_adapter);
            } else if ("batteryAdapter".equals(batteryState)) {
                // Only exactly 100 counts as full on adapter-plus-battery power, so 99 shows the
                // charging icon.
                if (batteryLevel == 100) {
                    view.setImageResource(mode == ListMode.DEVICE.ordinal() ? DrawableRes.device_battery_adapter_full : DrawableRes.channel_battery_adapter_full);
                } else {
                    view.setImageResource(mode == ListMode.DEVICE.ordinal() ? DrawableRes.device_battery_charging : DrawableRes.channel_battery_charging);
                }
            } else {
                view.setImageResource(mode == ListMode.DEVICE.ordinal() ? DrawableRes.device_battery_unknown : DrawableRes.channel_battery_unknown);
            }
        } else {
            // 电池设备
            if (40 <= batteryLevel && batteryLevel <= 100) {
                view.setImageResource(mode == ListMode.DEVICE.ordinal() ? DrawableRes.device_battery_high : DrawableRes.channel_battery_high);
            } else if (20 <= batteryLevel && batteryLevel < 40) {
                view.setImageResource(mode == ListMode.DEVICE.ordinal() ? DrawableRes.device_battery_medium : DrawableRes.channel_battery_medium);
            } else if (0 <= batteryLevel && batteryLevel < 20) {
                view.setImageResource(mode == ListMode.DEVICE.ordinal() ? DrawableRes.device_battery_low : DrawableRes.channel_battery_low);
            } else {
                view.setImageResource(mode == ListMode.DEVICE.ordinal() ? DrawableRes.device_battery_unknown : DrawableRes.channel_battery_unknown);
            }
        }
    }

    /**
     * 设置信号强度图标
     */
    public static void setSignalLevelIcon(ImageView view, boolean isOnline, String signalLevel, String status) {
        view.setVisibility(View.VISIBLE);
        boolean isOffline = "offline".equalsIgnoreCase(status);
        view.setEnabled(!isOffline);
        // Unlike setBatteryIcon, this method also halves the opacity for an offline status.
        view.setAlpha(isOffline ? 0.5f : 1f);

        // When isOnline is false, the unavailable icon wins over an offline status, though the
        // opacity set above still applies.
        if (isOnline != true) {
            view.setImageResource(DrawableRes.signal_unavailable);
            return;
        }

        if (isOffline) {
            view.setImageResource(DrawableRes.signal_offline);
            return;
        }

        // signalLevel must be non-null here, since a switch on a null String throws
        // NullPointerException. "2" and "3" give medium, "4" and "5" give strong, and any other
        // string, such as "1", gives weak.
        switch (signalLevel) {
            case "2":
            case "3":
                view.setImageResource(DrawableRes.signal_medium);
                break;
            case "4":
            case "5":
                view.setImageResource(DrawableRes.signal_strong);
                break;
            default:
                view.setImageResource(DrawableRes.signal_weak);
                break;
        }
    }

    /**
     * 设置全局设备状态的Icon
     * @param linkEnable 设备可连接模式
     * @param linkState 设备连接状态
     * @param status 设备在线状态
     * @param mode 模式，DEVICE 或者 CHANNEL
     */
    public static void setLinkStateIcon(ImageView view, String linkEnable, String linkState, String status, int mode) {
        view.setVisibility(View.VISIBLE);
        boolean isOffline = "offline".equalsIgnoreCase(status);
        // A null or non-matching linkEnable counts as not existing and shows the unsupported icon.
        boolean isExist = DHDevice.LinkEnable.exist.name().equalsIgnoreCase(linkEnable);
        view.setEnabled(!isOffline);
        view.setAlpha(isOffline ? 0.5f : 1f);
        if (isOffline) {
            view.setImageResource(mode == ListMode.DEVICE.ordinal() ? DrawableRes.device_link_offline : DrawableRes.channel_link_offline);
        } else if (!isExist) {
            view.setImageResource(mode == ListMode.DEVICE.ordinal() ? DrawableRes.device_link_unsupported : DrawableRes.channel_link_unsupported);
        } else {
            // Reached only for an online device with link support. linkState must be non-null
            // here, and any value outside the listed pairs shows the error icon.
            switch (linkState) {
                case "0":
                case "1":
                    // 不可配置
                    view.setImageResource(mode == ListMode.DEVICE.ordinal() ? DrawableRes.device_link_unconfigurable : DrawableRes.channel_link_unconfigurable);
                    break;
                case "2":
                case "3":
                    // 配置中
                    view.setImageResource(mode == ListMode.DEVICE.ordinal() ? DrawableRes.device_link_configuring : DrawableRes.channel_link_configuring);
                    break;
                case "4":
                case "5":
                    // 配置成功
                    view.setImageResource(mode == ListMode.DEVICE.ordinal() ? DrawableRes.device_link_configured : DrawableRes.channel_link_configured);
                    break;
                default:
                    // 未知错误
                    view.setImageResource(mode == ListMode.DEVICE.ordinal() ? DrawableRes.device_link_error : DrawableRes.channel_link_error);
                    break;
            }
        }
    }
}
