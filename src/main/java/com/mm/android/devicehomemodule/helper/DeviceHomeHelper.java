/*
 * Static helpers for the device home list: they draw device, accessory (AP) and channel status
 * onto views, build the child rows under a device title, send taps on alarm messages to a message
 * or playback page, and open settings or live video through the router. Each status binder first
 * reads a line-state string, and "offline" (any letter case) disables the view before anything
 * else is chosen. The row builders read a title entity's device children and attach alarm lists
 * found in the title's alarm map under "deviceId_childId" keys; the padded builders then fill out
 * the last grid row with placeholder entities. The alarm handlers first drop fast repeat taps,
 * then report a click event, mark the message read and open exactly one destination page. No
 * instance state is kept; the only shared mutable state is the two public static fields.
 */
package com.mm.android.devicehomemodule.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.util.DeviceUtils;
import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;
import app.common.base.resources.ColorIds;
import app.resources.DrawableIds;
import app.resources.ErrorCode;
import app.router.core.api.launcher.Router;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.p_home.listitem.ApPlaceholderEntity;
import com.mm.android.devicehomemodule.p_home.listitem.ChannelPlaceholderEntity;
import com.mm.android.devicehomemodule.p_home.listitem.DeviceApEntity;
import com.mm.android.devicehomemodule.p_home.listitem.ChannelEntity;
import com.mm.android.devicehomemodule.p_home.listitem.DeviceTitleEntity;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so callers use the class name directly and no instance carries state
 * between calls.
 */
public class DeviceHomeHelper {

    /**
     * Percent thresholds for setBatteryIcon: a level from 40 up to 100 shows high, 20 to 39 shows
     * medium, and 0 to 19 shows low.
     */
    private final static int BATTERY_LEVEL_20 = 20;
    private final static int BATTERY_LEVEL_40 = 40;
    /**
     * Also the one level that setBatteryIcon shows as fully charged when the power source is
     * "batteryAdapter".
     */
    private final static int BATTERY_FULL_LEVEL = 100;

    //设备列表模式
    public static String devListMode = "dev_list_mode";

    public static int maxLevel = 100;

    /**
     * 元素显示类型
     */
    public enum AdapterItemType {
        /**
         * Kinds of rows the device home list can hold: real rows (single IPC, device title,
         * channel, AP, standalone NB item), empty and footer rows, and placeholder rows for
         * channels, APs, devices and the footer.
         */
        TYPE_LEVEL_SMALL_IPC,         //小门铃/单通道IPC
        TYPE_LEVEL_DEVICE_TITLE,      //设备标题
        TYPE_LEVEL_CHANNEL,           //IPCchild:通道
        TYPE_LEVEL_AP,                //NVRchild:AP
        TYPE_LEVEL_NB_DS11,           //NB,DS11独立item
        TYPE_LEVEL_EMPTY,             //emptyView
        TYPE_LEVEL_FOOTER,            //列表footer
        TYPE_LEVEL_CHANNEL_PLACEHOLDER,//IPC child占位
        TYPE_LEVEL_AP_PLACEHOLDER,    //NVR child占位
        TYPE_LEVEL_DEVICE_PLACEHOLDER, //设备列表占位
        TYPE_LEVEL_LIST_FOOTER_PLACEHOLDER, //设备列表footer占位。
    }

    /**
     * 排序按钮显示状态
     */
    public enum ListSortState {
        SORT_ENABLE,         //可用
        SORT_DISABLE,        //灰色禁用
        SORT_HIDE            //隐藏
    }

    public enum ChildType {
        /**
         * Kind of child row under a device title; openDeviceSettings maps AP to
         * Constants.ChildType.AP and every other value to Constants.ChildType.CHANNEL.
         */
        AP,
        CHANNEL
    }

    /**
     * 设备绑定方式
     */
    public enum DeviceBindType {
        bind,
        share,
        bindAndShare,
    }

    public enum ClickType {
        /**
         * Identifies which region of a row was tapped, so one click callback can branch on the
         * region instead of needing one listener per view.
         */
        PREVIEW,            //整个item
        MID_DETAIL,              //中间部分（图片/channelName）
        DEV_SETTINGS,       //设备设置入口
        AP_SETTINGS,        //AP设置入口
        MORE_OPTIONS,       //更多入口
        CLOUD_STATE,        //on line
        POWER_STATE,        //battery
        WIFI_STATE,        //wifi
        SIGNAL,            //signal
        LOCK_STATE,       //lock state
        PLAY_ALL,        //一键播放
        HELP,            //帮助
        CAMERA_ACTION,   //camera
        CHILD_UNFOLD,   //channel item
        SD_STATE,   //sd card status
        UPGRADE_STATE,  //upgrade status
        CANCEL_ALARM,   //cancel alarm
    }

    /**
     * Sets the door lock badge's text and background color from the lock state, dimming and
     * disabling it when the device is offline; a null TextView or a view without a Context leaves
     * everything unchanged.
     */
    public static void bindDoorLockState(TextView doorlockState, String lineState, DHDoorLockState doorLockStatus) {
        if (doorlockState == null) {
            return;
        }
        // Resources for the colors come from the view's own Context, so the method needs no
        // Context argument.
        Context context = doorlockState.getContext();
        if (context == null) {
            return;
        }
        doorlockState.setVisibility(View.VISIBLE);
        // Only the exact word "offline" in any letter case counts as offline; a null or any other
        // line state is treated as online.
        boolean isOffline = "offline".equalsIgnoreCase(lineState);
        doorlockState.setEnabled(!isOffline);
        doorlockState.setAlpha(isOffline ? 0.50f : 1.00f);

        // Defaults to the unknown text and default color; a null status or a state string that
        // matches none of the four known values (compared case-sensitively) keeps them.
        int stateTextId = ErrorCode.lockStateUnknown;
        int backgroundColor = context.getResources().getColor(ColorIds.lockStateDefaultBg);
        // Sets the same default color again, so the null case gives the same result as an unknown
        // state.
        if (doorLockStatus == null) {
            backgroundColor = context.getResources().getColor(ColorIds.lockStateDefaultBg);
        } else if ("beClosed".equals(doorLockStatus.state)) {
            stateTextId = ErrorCode.lockStateClosed;
            backgroundColor = context.getResources().getColor(ColorIds.lockStateNormalBg);
        } else if ("notClosed".equals(doorLockStatus.state)) {
            //未锁定
            stateTextId = ErrorCode.lockStateNotClosed;
            // Both notClosed and falseLock use the warning color, while beClosed and antiLock use
            // the normal color.
            backgroundColor = context.getResources().getColor(ColorIds.lockStateWarningBg);
        } else if ("falseLock".equals(doorLockStatus.state)) {
            //假锁
            stateTextId = ErrorCode.lockStateFalseLock;
            backgroundColor = context.getResources().getColor(ColorIds.lockStateWarningBg);
        } else if ("antiLock".equals(doorLockStatus.state)) {
            stateTextId = ErrorCode.lockStateAntiLock;
            backgroundColor = context.getResources().getColor(ColorIds.lockStateNormalBg);
        }
        doorlockState.setText(stateTextId);
        // The view's background must be a GradientDrawable, otherwise this cast throws
        // ClassCastException; the color is set on the drawable object itself, not on a copy.
        GradientDrawable gradientDrawable = (GradientDrawable) doorlockState.getBackground();
        gradientDrawable.setColor(backgroundColor);
    }

    /**
     * Picks the battery icon from the line state, the power source string and the level; electType
     * 0 chooses the main drawable set and any other value chooses the Alt set. The view is made
     * visible on every call, and unlike the other binders its alpha is not changed.
     */
    public static void setBatteryIcon(ImageView batteryView, String electricElement, int level, String lineState, int electType) {
        batteryView.setVisibility(View.VISIBLE);
        boolean isOffline = "offline".equalsIgnoreCase(lineState);
        batteryView.setEnabled(!isOffline);
        // Offline wins over everything else, so the level and power source are ignored for an
        // offline device.
        if (isOffline) {
            //电量未知
            batteryView.setImageResource(electType == 0 ? DrawableIds.batteryOffline : DrawableIds.batteryOfflineAlt);
        } else {
            // A level of -1 means unknown and is checked before the power source, so even an
            // "adapter" source with level -1 shows the unknown icon.
            if (level == -1) {
                batteryView.setImageResource(electType == 0 ? DrawableIds.batteryUnknown : DrawableIds.batteryUnknownAlt);
            } else if (TextUtils.isEmpty(electricElement) || "battery".equals(electricElement)) {
                if (BATTERY_LEVEL_40 <= level && level <= BATTERY_FULL_LEVEL) {
                    batteryView.setImageResource(electType == 0 ? DrawableIds.batteryHigh : DrawableIds.batteryHighAlt);
                } else if (BATTERY_LEVEL_20 <= level && level < BATTERY_LEVEL_40) {
                    //中电
                    batteryView.setImageResource(electType == 0 ? DrawableIds.batteryMedium : DrawableIds.batteryMediumAlt);
                } else if (0 <= level && level < BATTERY_LEVEL_20) {
                    //低电
                    batteryView.setImageResource(electType == 0 ? DrawableIds.batteryLow : DrawableIds.batteryLowAlt);
                } else {
                    //电池电量未知
                    batteryView.setImageResource(electType == 0 ? DrawableIds.batteryUnknown : DrawableIds.batteryUnknownAlt);
                }
            } else if ("adapter".equals(electricElement)) {
                // Mains power alone shows one fixed icon whatever the level.
                batteryView.setImageResource(electType == 0 ? DrawableIds.batteryAdapter : DrawableIds.batteryAdapterAlt);
            } else if ("batteryAdapter".equals(electricElement)) {
                // Charging from an adapter shows charged only at exactly 100; 99 or any other
                // value, including out-of-range ones, shows the charging icon.
                if (level == BATTERY_FULL_LEVEL) {
                    //充电已充满
                    batteryView.setImageResource(electType == 0 ? DrawableIds.batteryCharged : DrawableIds.batteryChargedAlt);
                } else {
                    //充电中
                    batteryView.setImageResource(electType == 0 ? DrawableIds.batteryCharging : DrawableIds.batteryChargingAlt);
                }
            } else {
                //电池电量未知
                batteryView.setImageResource(electType == 0 ? DrawableIds.batteryUnknown : DrawableIds.batteryUnknownAlt);
            }
        }
    }

    /**
     * Picks the NB signal icon from a signal-strength string. Offline and non-NB signal types are
     * handled first; after that the number is bucketed.
     */
    public static void setNbSignalIcon(ImageView signalView, String signalType, String signalQuality, String lineState) {
        int quality = 0;
        signalView.setVisibility(View.VISIBLE);
        boolean isOffline = "offline".equalsIgnoreCase(lineState);

        signalView.setEnabled(!isOffline);
        signalView.setAlpha(isOffline ? 0.50f : 1.00f);
        // Offline is checked first, so the signal type and strength are not read for an offline
        // device.
        if (isOffline) {
            //offline显示样式
            signalView.setImageResource(DrawableIds.nbSignalOffline);
        } else if (TextUtils.isEmpty(signalType) || !DHDevice.SignalType.NB.getSignalTypeStr().equalsIgnoreCase(signalType)) {
            //未知
            signalView.setImageResource(DrawableIds.nbSignalUnknown);
        } else {
            // An empty or null strength leaves quality at 0, which shows the unknown icon below.
            if (!TextUtils.isEmpty(signalQuality)) {
                // The string must be a plain decimal integer; any other text makes
                // Integer.parseInt throw NumberFormatException, and nothing here catches it.
                quality = Integer.parseInt(signalQuality);
            }
            // Zero is treated as no reading. For example, -120 is weak, -115 through -109 (both
            // ends included) is medium, and -100 is strong; a positive value also counts as
            // strong.
            if (quality == 0) {
                signalView.setImageResource(DrawableIds.nbSignalUnknown);
            } else if (quality < -115) {
                //差
                signalView.setImageResource(DrawableIds.nbSignalWeak);
            } else if (quality >= -115 && quality <= -109) {
                //中
                signalView.setImageResource(DrawableIds.nbSignalMedium);
            } else if (quality > -109) {
                //好
                signalView.setImageResource(DrawableIds.nbSignalStrong);
            }
        }
    }

    /**
     * Picks the link icon from whether a link exists and from its mode digit; electType 0 chooses
     * the main drawables and any other value chooses the Alt set.
     */
    public static void setLinkStatusIcon(ImageView linkImageView, String linkEnable, String linkMode, String lineState, int electType) {
        linkImageView.setVisibility(View.VISIBLE);
        boolean isOffline = "offline".equalsIgnoreCase(lineState);
        // Compared case-insensitively with the enum constant's name; a null linkEnable is treated
        // as no link.
        boolean isExist = DHDevice.LinkEnable.exist.name().equalsIgnoreCase(linkEnable);
        linkImageView.setEnabled(!isOffline);
        linkImageView.setAlpha(isOffline ? 0.50f : 1.00f);
        if (isOffline) {
            linkImageView.setImageResource(electType == 0 ? DrawableIds.linkOffline : DrawableIds.linkOfflineAlt);
        } else if (!isExist) {
            linkImageView.setImageResource(electType == 0 ? DrawableIds.linkAbsent : DrawableIds.linkAbsentAlt);
        } else {
            // Reached only when the device is online and a link exists; linkMode must then be
            // non-null, because a switch on a null String throws NullPointerException. The modes
            // "0" to "5" share icons in pairs, and any other string shows the unknown icon.
            switch (linkMode) {
                case "0":
                case "1":
                    linkImageView.setImageResource(electType == 0 ? DrawableIds.linkModeZeroOne : DrawableIds.linkModeZeroOneAlt);
                    break;
                case "2":
                case "3":
                    linkImageView.setImageResource(electType == 0 ? DrawableIds.linkModeTwoThree : DrawableIds.linkModeTwoThreeAlt);
                    break;
                case "4":
                case "5":
                    linkImageView.setImageResource(electType == 0 ? DrawableIds.linkModeFourFive : DrawableIds.linkModeFourFiveAlt);
                    break;
                default:
                    //未知
                    linkImageView.setImageResource(electType == 0 ? DrawableIds.linkModeUnknown : DrawableIds.linkModeUnknownAlt);
                    break;
            }
        }
    }

    ////////////////////////////////////////////TitleItem子项数据/////////////////////////////////////////////////
    public static List<MultiItemEntity> buildApItems(DeviceTitleEntity title) {
        // Builds one DeviceApEntity for each AP of the title's device, in list order. A null
        // title, device or AP list gives an empty, modifiable list.
        List<MultiItemEntity> items = new ArrayList<>();
        if (title == null || title.getDevice() == null) {
            return items;
        }
        // The result list is always a new ArrayList, so callers such as buildPaddedApItems can
        // append to it.
        List<DHAp> aps = title.getDevice().getAps();
        if (aps == null) {
            return items;
        }
        for (DHAp dataItem : aps) {
            DeviceApEntity item = new DeviceApEntity();
            item.setAp(dataItem);
            // The map is read again for every AP; when it is null, no alarm messages are set on
            // any item.
            Map<String, List<UniAlarmMessageInfo>> alarmMap = title.getAlarmMap();
            if (alarmMap != null) {
                // The key joins device id and AP id with an underscore, for example device "D1"
                // and AP "3" give "D1_3"; a key missing from the map stores null as the item's
                // alarm list.
                item.setAlarmMessages(alarmMap.get(dataItem.getDeviceId() + "_" + dataItem.getApId()));
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Pads the AP rows so their count is a multiple of 3, which keeps the last row of a
     * three-column grid full.
     */
    public static List<MultiItemEntity> buildPaddedApItems(DeviceTitleEntity title) {
        List<MultiItemEntity> items = buildApItems(title);
        // An empty list stays empty, so no row made only of placeholders is produced.
        if (items.isEmpty()) {
            return items;
        }
        // For example, 4 APs give a remainder of 1, so 3 - 1 = 2 placeholders are added and there
        // are 6 items; 5 APs get 1 placeholder, and 6 get none.
        int rem = items.size() % 3;
        if (rem == 0) {
            return items;
        }
        for (int i = 0; i < 3 - rem; i++) {
            items.add(new ApPlaceholderEntity());
        }
        return items;
    }

    /**
     * Same as buildApItems but for the device's channels, making one ChannelEntity per channel and
     * leaving the list empty when the title, device or channel list is null.
     */
    public static List<MultiItemEntity> buildChannelItems(DeviceTitleEntity title) {
        List<MultiItemEntity> items = new ArrayList<>();
        if (title == null || title.getDevice() == null) {
            return items;
        }
        List<DHChannel> channels = title.getDevice().getChannels();
        if (channels == null) {
            return items;
        }
        for (DHChannel dataItem : channels) {
            ChannelEntity item = new ChannelEntity();
            item.setChannel(dataItem);
            Map<String, List<UniAlarmMessageInfo>> alarmMap = title.getAlarmMap();
            if (alarmMap != null) {
                // Alarm lists are keyed by "deviceId_channelId", the same form used for APs.
                item.setAlarmMessages(alarmMap.get(dataItem.getDeviceId() + "_" + dataItem.getChannelId()));
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Pads the channel rows to an even count for a two-column grid: 5 channels give a remainder of
     * 1 and get one placeholder, while 0 or 4 channels get none.
     */
    public static List<MultiItemEntity> buildPaddedChannelItems(DeviceTitleEntity title) {
        List<MultiItemEntity> items = buildChannelItems(title);
        int rem = items.size() % 2;
        for (int i = 0; i < rem; i++) {
            items.add(new ChannelPlaceholderEntity());
        }
        return items;
    }

    //////////////////////////////////////////数据绑定/////////////////////////////////////////////////
    public static boolean hasDoorLockAbility(DHDevice device) {
        if (device == null) {
            return false;
        }
        // True only when the device reports the "DLOCS" ability; a null device gives false.
        return device.hasAbility("DLOCS");
    }

    /**
     * Looser electric test than hasElectricCapability: a base station, a doorbell or K5 model
     * (only checked when the model name is non-null), or a channel with the "Electric" ability all
     * count, whether or not the device is multi-channel. The device must not be null, because
     * getDeviceModelName is called on it.
     */
    public static boolean isElectricDevice(DHDevice device, DHChannel channel) {
        boolean isElectric = DeviceHelper.isBaseStation(device)
                || (device.getDeviceModelName() != null && (DeviceHelper.isDoorbellModel(device) || DeviceHelper.isK5(device)))
                || (channel != null && channel.hasAbility("Electric"));

        return isElectric;
    }

    /**
     * Stricter electric test, applied in order: a null device is false; a doorbell or K5 model
     * with a model name is true; a device-level "Electric" ability is true.
     */
    public static boolean hasElectricCapability(DHDevice device, DHChannel channel) {
        if (device == null) {
            return false;
        }
        if (device.getDeviceModelName() != null && (DeviceHelper.isDoorbellModel(device) || DeviceHelper.isK5(device))) {
            return true;
        }
        if (device.hasAbility("Electric")) {
            return true;

        } else {
            // Without a device-level ability, only a single-channel device can borrow the ability
            // from its channel; a multi-channel device is always false here, even when the given
            // channel has the ability.
            if (!DeviceHelper.isMultiChannel(device)) {
                return channel != null && channel.hasAbility("Electric");
            } else {
                return false;
            }
        }
    }

    /**
     * Wi-Fi counterpart of isElectricDevice: a base station, a model name containing "Doorbell"
     * (matching case exactly), or a channel with the "WIFI" ability. The device must not be null.
     */
    public static boolean isWifiCapable(DHDevice device, DHChannel channel) {
        return DeviceHelper.isBaseStation(device)
                || (device.getDeviceModelName() != null && device.getDeviceModelName().contains("Doorbell"))
                || (channel != null && channel.hasAbility("WIFI"));
    }

    /**
     * Same order as hasElectricCapability but for "WIFI": a null device is false, a "Doorbell"
     * model name or a device-level ability is true, and otherwise only a single-channel device
     * falls back to its channel.
     */
    public static boolean hasWifiCapability(DHDevice device, DHChannel channel) {
        if (device == null) {
            return false;
        }
        if (device.getDeviceModelName() != null && device.getDeviceModelName().contains("Doorbell")) {
            return true;
        }
        if (device.hasAbility("WIFI")) {
            return true;
        } else {
            if (!DeviceHelper.isMultiChannel(device)) {
                return channel != null && channel.hasAbility("WIFI");
            } else {
                return false;
            }
        }
    }

    /**
     * True exactly when DeviceHelper.isHy reports the device.
     */
    public static boolean isSpecialDevice(DHDevice device) {
        if (DeviceHelper.isHy(device)) {
            return true;
        }
        return false;
    }

    ////////////////////////////////报警消息点击打开相关页面///////////////////////////////////////////
    public static boolean handleAlarmEvent(UniAlarmMessageInfo alarm) {
        // A fast repeat tap returns false before anything is reported, marked read or opened;
        // every other path returns true once a page has been asked to open.
        if (ClickUtils.isFastClick()) {
            return false;
        }
        // Reports the click and marks the message read before choosing a page, so both happen
        // whichever page is opened.
        EventBean.EventType msgClick = EventBean.EventType.msg_detection_check;
        EventReporter.report(msgClick.type, msgClick.object, msgClick.name);
        // Marks the message read under the AP child type's ordinal, while handleChannelAlarmEvent
        // uses the Channel ordinal.
        ProviderLocator.getMessageProvider().markMessageRead(UniChannelLatestMessageInfo.ChildType.Ap.ordinal(), alarm.getId());
        // The checks run in priority order: SOS in app mode 1, then linkage or mute, then wireless
        // low power, then the general alarm list. An SOS alarm in another app mode falls through
        // to the later checks.
        if (isSosAlarmEnabled(alarm)) {
            routeAlarmMessage(alarm);
            return true;
        }
        // A message with linkage or mute data goes to the peripheral message page and never
        // reaches the low-power check.
        if (alarm.hasLinkage() || alarm.hasMute()) {
            openAlarmPeripheralMessage(alarm);
            return true;
        }
        if (UniAlarmMessageType.wireLessDevLowPower.name().equalsIgnoreCase(alarm.getAlarmMessageType())) {
            openAlarmDetailActivity(alarm);
            return true;
        }
        // The fallback list page is opened with the AP flag set; if the device is not in the
        // cache, that page quietly opens nothing but this method still returns true.
        openAlarmMessageActivity(alarm, true);
        return true;
    }

    private static void routeAlarmMessage(UniAlarmMessageInfo alarm) {
        // The server time is subtracted from System.currentTimeMillis() and divided by 1000, so it
        // must be in milliseconds for timeDiff to come out in seconds.
        long timeDiff = (System.currentTimeMillis() - alarm.getServerTime()) / 1000;
        //已解除或超过90秒的SOS报警进入外设消息页，否则直接播放
        if (alarm.isStopSosAlarm() || timeDiff >= 90) {
            // The "dealt" flag is true only for an alarm that was stopped less than 90 seconds
            // ago. For example, stopped at 30 s gives true, stopped at 120 s gives false, and not
            // stopped at 120 s also gives false.
            openAlarmPeripheralMessageDealt(alarm, alarm.isStopSosAlarm() && timeDiff < 90);
            return;
        }
        // A live SOS alarm, not stopped and under 90 s old, has its message type switched to the
        // general alarm type before playback.
        alarm.mMsgType = UniMessageInfo.MsgType.GeneralAlarmMessage;
        playAlarmMessage(alarm);
    }

    /**
     * Needs both the sosAlarm type (in any letter case) and app mode 1.
     */
    private static boolean isSosAlarmEnabled(UniAlarmMessageInfo alarm) {
        return UniAlarmMessageType.sosAlarm.name().equalsIgnoreCase(alarm.getAlarmMessageType())
                && ProviderLocator.getAppProvider().getAppMode() == 1;
    }

    /**
     * Opens the media player in message playback mode with the alarm both as the current message
     * and as the only entry of the message list.
     */
    private static void playAlarmMessage(UniAlarmMessageInfo alarm) {
        ArrayList<UniAlarmMessageInfo> alarmMsgList = new ArrayList<>();
        alarmMsgList.add(alarm);
        Router.getInstance().build("/playModule/activity/MediaPlayActivity")
                .withSerializable("MESSAGE_INFO", alarm)
                .withSerializable("ALARM_MESSAGE_LIST", alarmMsgList)
                .withBoolean("IS_MESSAGE_PLAY_BACK", true)
                .withBoolean("is_message_switch_support", true)
                .navigate();
    }

    /**
     * Channel version of handleAlarmEvent, with the same fast-tap guard, click report and return
     * values but a different choice of destination page.
     */
    public static boolean handleChannelAlarmEvent(UniAlarmMessageInfo alarm) {
        if (ClickUtils.isFastClick()) {
            return false;
        }
        EventBean.EventType msgClick = EventBean.EventType.msg_detection_check;
        EventReporter.report(msgClick.type, msgClick.object, msgClick.name);
        ProviderLocator.getMessageProvider().markMessageRead(UniChannelLatestMessageInfo.ChildType.Channel.ordinal(), alarm.getId());

        // Linkage or mute messages open the NB-IoT linkage page directly, before the alarm type is
        // looked at.
        if (alarm.hasLinkage() || alarm.hasMute()) {
            Router.getInstance().build("/MessageModule/activity/NBIoTLinkageMessageActivity")
                    .withSerializable("MESSAGE_INFO", alarm)
                    .withBoolean("is_message_switch_support", true)
                    .navigate();
            return true;
        }
        // Door-opened types and the fault or check types (see isNonFaultAlarm) go to the alarm
        // message list page with the AP flag off.
        boolean isNonFaultAlarm = isNonFaultAlarm(alarm.getAlarmMessageType());
        if (!isNonFaultAlarm) {
            openAlarmMessageActivity(alarm, false);
            return true;
        }
        if (UniAlarmMessageType.alkElec.name().equalsIgnoreCase(alarm.getAlarmMessageType())
                || UniAlarmMessageType.litElec.name().equalsIgnoreCase(alarm.getAlarmMessageType())
                || UniAlarmMessageType.fullOfElec.name().equalsIgnoreCase(alarm.getAlarmMessageType())
                || UniAlarmMessageType.electricity.name().equalsIgnoreCase(alarm.getAlarmMessageType())) {
            //电量报警
            openAlarmDetailActivity(alarm);
            // The four battery or electricity types open the detail page; every other type goes on
            // to playback.
            return true;
        }
        ProviderLocator.getStatisticsProvider().onEvent("B02_message_see_alarm_message_detail_form_message", "B02_message_see_alarm_message_detail_form_message");
        // The device may be missing from the cache; the lookup result is passed on to
        // getDisplayName either way.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(alarm.getDeviceId());
        // Uses DeviceUtils.isPaasEnabled() for the display-name mode, whereas
        // openAlarmMessageActivity uses app mode == 1.
        alarm.setName(DeviceHelper.getDisplayName(DeviceUtils.isPaasEnabled(), device, false, alarm.getName()));
        playAlarmMessage(alarm);
        return true;
    }

    /**
     * True only for types that are neither door-opened nor one of the six fault or check types.
     * For example, "faultAlarm" gives false, "beOpenedDoor" gives false, and "alarmPIR" gives
     * true; a null type also gives true, since equalsIgnoreCase(null) is false.
     */
    private static boolean isNonFaultAlarm(String alarmType) {
        boolean isRealAlarm = !UniAlarmMessageType.beOpenedDoor.name().equalsIgnoreCase(alarmType)
                && !UniAlarmMessageType.engineOpenedDoor.name().equalsIgnoreCase(alarmType);
        boolean isTurnAlarm = UniAlarmMessageType.faultAlarm.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.batteryAbnormal.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.electricAbnormal.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.nbDeviceAbnormal.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.checkAlarm.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.checkAlarmFail.name().equalsIgnoreCase(alarmType);
        return isRealAlarm && !isTurnAlarm;
    }

    /**
     * Binds an AP row's name, share icon and online state. A null AP returns early, and
     * dhAp.getDhDevice() must not be null.
     */
    public static void bindApStatus(Context context, DHAp dhAp, TextView deviceName, TextView offlineView, TextView deviceStatus,
                                    ImageView rightIcon) {
        if (dhAp == null) {
            return;
        }
        deviceName.setText(dhAp.getApName());
        // An AP shared by others and one shared to others both show the icon, and shared-to-others
        // takes precedence when both are true.
        if (dhAp.isShared() || dhAp.hasSharedToOthers()) {
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageResource(dhAp.hasSharedToOthers() ? DrawableIds.sharedToOthersIcon : DrawableIds.sharedIcon);
        } else {
            rightIcon.setVisibility(View.GONE);
        }


        // The AP counts as offline if its parent device's status is "offline" in any letter case,
        // or if its own status exactly equals the offline enum name (case-sensitive).
        if ("offline".equalsIgnoreCase(dhAp.getDhDevice().getStatus())
                || DHAp.ApStatus.offline.name().equals(dhAp.getApStatus())) {
            deviceName.setTextColor(context.getResources().getColor(ColorIds.apNameOffline));
            offlineView.setVisibility(View.VISIBLE);
            deviceStatus.setVisibility(View.GONE);
        } else {
            deviceName.setTextColor(context.getResources().getColor(ColorIds.apNameOnline));
            offlineView.setVisibility(View.GONE);
            deviceStatus.setVisibility(View.VISIBLE);
            // The status text resource doubles as the alert test: only the apAlertState resource
            // gets the alert color.
            int apResId = DeviceUtils.getApState(dhAp);
            if (apResId == ErrorCode.apAlertState) {
                deviceStatus.setTextColor(context.getResources().getColor(ColorIds.apStateAlert));
            } else {
                deviceStatus.setTextColor(context.getResources().getColor(ColorIds.apStateNormal));
            }
            deviceStatus.setText(apResId);
        }
    }

    public static void bindLatestAlarm(View layout, ImageView imageView, TextView alarmTime, List<UniAlarmMessageInfo> alarmMsgList) {
        // A null or empty list returns at once and leaves the layout's visibility as it was, so a
        // recycled row keeps whatever visibility it last had.
        if (alarmMsgList == null || alarmMsgList.size() < 1) {
            return;
        }
        layout.setVisibility(View.VISIBLE);
        // Only the element at index 0 is shown, so the list's own order decides which alarm counts
        // as the latest.
        UniAlarmMessageInfo lastAlarm = alarmMsgList.get(0);
        int resId = getAlarmIconRes(lastAlarm.getAlarmMessageType());
        imageView.setImageResource(resId);
        // The time is shown as 24-hour hours, minutes and seconds, without a date.
        alarmTime.setText(DateUtils.format(lastAlarm.getTime(), "HH:mm:ss"));
    }

    /**
     * Returns the builder rather than a finished options object, so callers can add settings
     * before calling build(); memory and disk caching are on, and the placeholder drawable is used
     * both for failed loads and for empty URIs.
     */
    public static DisplayImageOptions.Builder createImageOptions() {
        return new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(DrawableIds.imagePlaceholder)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)
                .showImageForEmptyUri(DrawableIds.imagePlaceholder);
    }

    ///////////////////////////////////页面跳转/////////////////////////////////////////////
    private static void openAlarmMessageActivity(UniAlarmMessageInfo alarm, boolean isApType) {
        // Without the device in the cache, nothing opens and the alarm's name is left unchanged.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(alarm.getDeviceId());
        if (device == null) {
            return;
        }
        // The display name is computed from app mode 1, the device and the AP flag, and is written
        // back onto the alarm object itself before being put into the bundle.
        alarm.setName(DeviceHelper.getDisplayName(ProviderLocator.getAppProvider().getAppMode() == 1, device, isApType, alarm.getName()));
        Bundle bundle = new Bundle();
        bundle.putString("childId", alarm.getChildId());
        bundle.putString("deviceId", alarm.getDeviceId());
        bundle.putString("CHANNEL_NAME", alarm.getName());
        // deviceType is "AP" for AP alarms and an empty string otherwise.
        bundle.putString("deviceType", isApType ? "AP" : "");
        Router.getInstance().build("/MessageModule/activity/AlarmMessageActivity").withBundle(bundle).navigate();
    }

    /**
     * Opens the general message detail page for a single alarm; used for low-power and
     * battery-type alarms.
     */
    private static void openAlarmDetailActivity(UniAlarmMessageInfo alarm) {
        Router.getInstance().build("/MessageModule/activity/DetailActivity")
                .withSerializable("MESSAGE_INFO", alarm)
                .withBoolean("general_message_detail", true)
                .navigate();
    }

    /**
     * Opens the peripheral message page with the Ap child type name as deviceType, also for
     * handleAlarmEvent's linkage or mute case.
     */
    private static void openAlarmPeripheralMessage(UniAlarmMessageInfo alarm) {
        Router.getInstance().build("/MessageModule/activity/AlarmPeripheralMessageActivity")
                .withSerializable("MESSAGE_INFO", alarm)
                .withBoolean("is_message_switch_support", true)
                .withString("deviceType", UniChannelLatestMessageInfo.ChildType.Ap.name())
                .navigate();
    }

    /**
     * Same page as openAlarmPeripheralMessage with an extra flag that routeAlarmMessage sets from
     * the SOS stop state and age.
     */
    private static void openAlarmPeripheralMessageDealt(UniAlarmMessageInfo alarm, boolean isDealt) {
        Router.getInstance().build("/MessageModule/activity/AlarmPeripheralMessageActivity")
                .withSerializable("MESSAGE_INFO", alarm)
                .withBoolean("is_message_switch_support", true)
                .withBoolean("IS_S0S_MSG_DEALT", isDealt)
                .withString("deviceType", UniChannelLatestMessageInfo.ChildType.Ap.name())
                .navigate();
    }

    /**
     * Maps an alarm type name to its icon by comparing names case-insensitively; a null or
     * unlisted type gives the default icon. Several types share icons, for example magnetomerAlarm
     * and beOpenedDoor both give the door-opened icon.
     */
    public static int getAlarmIconRes(String type) {
        int resId = DrawableIds.alarmDefault;
        if (UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(type)) {
            resId = DrawableIds.alarmPir;
        } else if (UniAlarmMessageType.wireLessDevLowPower.name().equalsIgnoreCase(type)) {
            resId = DrawableIds.alarmLowPower;
        } else if (UniAlarmMessageType.magnetomerAlarm.name().equalsIgnoreCase(type)) {
            resId = DrawableIds.alarmDoorOpened;
        } else if (UniAlarmMessageType.objectMoved.name().equalsIgnoreCase(type)) {
            resId = DrawableIds.alarmObjectMoved;
        } else if (UniAlarmMessageType.sensorAbnormal.name().equalsIgnoreCase(type)
                || UniAlarmMessageType.nbDeviceAbnormal.name().equalsIgnoreCase(type)) {
            resId = DrawableIds.alarmAbnormal;
        } else if (UniAlarmMessageType.urgencyAlarm.name().equalsIgnoreCase(type)) {
            resId = DrawableIds.alarmUrgency;
        } else if (UniAlarmMessageType.waterAlarm.name().equalsIgnoreCase(type)) {
            resId = DrawableIds.alarmWater;
        } else if (UniAlarmMessageType.faultAlarm.name().equalsIgnoreCase(type)
                || UniAlarmMessageType.checkAlarmFail.name().equalsIgnoreCase(type)) {
            resId = DrawableIds.alarmFault;
        } else if (UniAlarmMessageType.checkAlarm.name().equalsIgnoreCase(type)) {
            resId = DrawableIds.alarmCheck;
        } else if (UniAlarmMessageType.smokeAlarm.name().equalsIgnoreCase(type)
                || UniAlarmMessageType.gasAlarm.name().equalsIgnoreCase(type)) {
            resId = DrawableIds.alarmSmoke;
        } else if (UniAlarmMessageType.beOpenedDoor.name().equalsIgnoreCase(type)) {
            resId = DrawableIds.alarmDoorOpened;
        } else if (UniAlarmMessageType.pressTheDoor.name().equalsIgnoreCase(type)) {
            resId = DrawableIds.alarmPressDoor;
        } else if (UniAlarmMessageType.sosAlarm.name().equalsIgnoreCase(type)) {
            resId = DrawableIds.alarmSos;
        } else if (UniAlarmMessageType.fireControlHandleAlarm.name().equalsIgnoreCase(type)
                || UniAlarmMessageType.fireAlarm.name().equalsIgnoreCase(type)) {
            resId = DrawableIds.alarmFire;
        } else if (UniAlarmMessageType.fireControlMainPowerFault.name().equalsIgnoreCase(type)) {
            resId = DrawableIds.alarmMainPowerFault;
        } else if (UniAlarmMessageType.fireControlBackupPowerFault.name().equalsIgnoreCase(type)) {
            resId = DrawableIds.alarmBackupPowerFault;
        } else if (UniAlarmMessageType.disconnection.name().equalsIgnoreCase(type)) {
            resId = DrawableIds.alarmDisconnection;
        } else if (UniAlarmMessageType.highTemAlarm.name().equalsIgnoreCase(type)) {
            resId = DrawableIds.alarmHighTemperature;
        } else if (UniAlarmMessageType.leakElectric.name().equalsIgnoreCase(type)) {
            resId = DrawableIds.alarmLeakElectric;
        } else if (UniAlarmMessageType.electricArcAlarm.name().equalsIgnoreCase(type)) {
            resId = DrawableIds.alarmElectricArc;
        }
        return resId;
    }

    /**
     * Icon for battery and electricity messages: the three battery types share one icon,
     * fullOfElec has its own, and either door-opened type gives the door icon; anything else,
     * including null, gives the default.
     */
    public static int getElectricityIconRes(String type) {
        int resId = DrawableIds.elecMsgDefault;
        if (UniAlarmMessageType.electricity.name().equalsIgnoreCase(type)
                || UniAlarmMessageType.alkElec.name().equalsIgnoreCase(type)
                || UniAlarmMessageType.litElec.name().equalsIgnoreCase(type)) {
            resId = DrawableIds.elecMsgBattery;
        } else if (UniAlarmMessageType.fullOfElec.name().equalsIgnoreCase(type)) {
            resId = DrawableIds.elecMsgFull;
        } else if (UniAlarmMessageType.sensorAbnormal.name().equalsIgnoreCase(type)) {
            resId = DrawableIds.elecMsgSensorAbnormal;
        } else if (UniAlarmMessageType.engineOpenedDoor.name().equalsIgnoreCase(type)
                || UniAlarmMessageType.beOpenedDoor.name().equalsIgnoreCase(type)) {
            resId = DrawableIds.elecMsgDoorOpened;
        }
        return resId;
    }

    /**
     * Maps an AP type name to its icon, case-insensitively, with isOutlineShow choosing the
     * outline variant; an unknown or null type gives the default icon in the chosen style.
     */
    public static int getApIconRes(String apType, boolean isOutlineShow) {
        int resId = isOutlineShow ? DrawableIds.apDefaultOutline : DrawableIds.apDefault;
        if (DHAp.ApType.CurtainSensor.name().equalsIgnoreCase(apType)) {
            resId = isOutlineShow ? DrawableIds.apCurtainSensorOutline : DrawableIds.apCurtainSensor;
        } else if (DHAp.ApType.Defence.name().equalsIgnoreCase(apType)) {
            resId = isOutlineShow ? DrawableIds.apDefenceOutline : DrawableIds.apDefence;
        } else if (DHAp.ApType.SmokeDetector.name().equalsIgnoreCase(apType)) {
            resId = isOutlineShow ? DrawableIds.apSmokeDetectorOutline : DrawableIds.apSmokeDetector;
        } else if (DHAp.ApType.MobileSensor.name().equalsIgnoreCase(apType)) {
            resId = isOutlineShow ? DrawableIds.apMobileSensorOutline : DrawableIds.apMobileSensor;
        } else if (DHAp.ApType.WaterDetector.name().equalsIgnoreCase(apType)) {
            resId = isOutlineShow ? DrawableIds.apWaterDetectorOutline : DrawableIds.apWaterDetector;
        } else if (DHAp.ApType.UrgencyButton.name().equalsIgnoreCase(apType)) {
            resId = isOutlineShow ? DrawableIds.apUrgencyButtonOutline : DrawableIds.apUrgencyButton;
        } else if (DHAp.ApType.WirelessRepeater.name().equalsIgnoreCase(apType)) {
            resId = isOutlineShow ? DrawableIds.apWirelessRepeaterOutline : DrawableIds.apWirelessRepeater;
        } else if (DHAp.ApType.Magnetomer.name().equalsIgnoreCase(apType)) {
            resId = isOutlineShow ? DrawableIds.apMagnetomerOutline : DrawableIds.apMagnetomer;
        } else if (DHAp.ApType.SmartLock.name().equalsIgnoreCase(apType)) {
            resId = isOutlineShow ? DrawableIds.apSmartLockOutline : DrawableIds.apSmartLock;
        } else if (DHAp.ApType.wirelessAlarmHost.name().equalsIgnoreCase(apType)) {
            resId = isOutlineShow ? DrawableIds.apWirelessAlarmHostOutline : DrawableIds.apWirelessAlarmHost;
        } else if (DHAp.ApType.fPSmokingSensor.name().equalsIgnoreCase(apType)) {
            resId = isOutlineShow ? DrawableIds.apFpSmokingSensorOutline : DrawableIds.apFpSmokingSensor;
        } else if (DHAp.ApType.fPSoundLightAlarm.name().equalsIgnoreCase(apType)) {
            resId = isOutlineShow ? DrawableIds.apFpSoundLightAlarmOutline : DrawableIds.apFpSoundLightAlarm;
        } else if (DHAp.ApType.handleAlarmButton.name().equalsIgnoreCase(apType)) {
            resId = isOutlineShow ? DrawableIds.apHandleAlarmButtonOutline : DrawableIds.apHandleAlarmButton;
        } else if (DHAp.ApType.intelliElecMonitorDev.name().equalsIgnoreCase(apType)) {
            resId = isOutlineShow ? DrawableIds.apIntelliElecMonitorOutline : DrawableIds.apIntelliElecMonitor;
        } else if (DHAp.ApType.surplusElectricitySensor.name().equalsIgnoreCase(apType)) {
            resId = isOutlineShow ? DrawableIds.apSurplusElectricitySensorOutline : DrawableIds.apSurplusElectricitySensor;
        } else if (DHAp.ApType.temperatureSensor.name().equalsIgnoreCase(apType)) {
            resId = isOutlineShow ? DrawableIds.apTemperatureSensorOutline : DrawableIds.apTemperatureSensor;
        } else if (DHAp.ApType.electricitySensor.name().equalsIgnoreCase(apType)) {
            resId = isOutlineShow ? DrawableIds.apElectricitySensorOutline : DrawableIds.apElectricitySensor;
        } else if (DHAp.ApType.imageTypeSmokeDetector.name().equalsIgnoreCase(apType)) {
            resId = isOutlineShow ? DrawableIds.apImageSmokeDetectorOutline : DrawableIds.apImageSmokeDetector;
        }
        return resId;
    }

    /**
     * Only "ws2-n" (in any letter case) gets its own icon; "wg2-n" and every other or null model
     * name give the default. dhDevice must not be null.
     */
    public static int getDeviceIconRes(DHDevice dhDevice) {
        int resId = DrawableIds.deviceDefault;
        if ("wg2-n".equalsIgnoreCase(dhDevice.getDeviceModelName())) {
            resId = DrawableIds.deviceDefault;
        } else if ("ws2-n".equalsIgnoreCase(dhDevice.getDeviceModelName())) {
            resId = DrawableIds.deviceWs2N;
        }
        return resId;
    }

    /**
     * Moves the view from its own position up by one full view height over 300 ms.
     */
    public static TranslateAnimation createSlideUpAnimation() {
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        animation.setDuration(300);
        return animation;
    }

    /**
     * The reverse of createSlideUpAnimation: starts one view height above and slides down to the
     * view's own position over 300 ms.
     */
    public static TranslateAnimation createSlideDownAnimation() {
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        return animation;
    }

    /**
     * Converts this class's ChildType into Constants.ChildType (AP stays AP, anything else becomes
     * CHANNEL) and opens settings with request code 0.
     */
    public static void openDeviceSettings(Activity activity, String deviceId, String childId, DeviceHomeHelper.ChildType type, Constants.DeviceSettingType settingType) {
        Constants.ChildType channelType = type == DeviceHomeHelper.ChildType.AP ? Constants.ChildType.AP : Constants.ChildType.CHANNEL;
        Bundle bundle = createDeviceSettingBundle(channelType, deviceId, childId, settingType, 0);
        ProviderLocator.getAppProvider().openDeviceSettings(activity, bundle);
    }

    public static Bundle createDeviceSettingBundle(Constants.ChildType deviceType, String deviceId, String childId, Constants.DeviceSettingType type, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        // The child id is left out when it is empty, null, "-1" or has no type, so only
        // "device_id" is sent; otherwise it is stored as "ap_id" for APs and "channel_id" for
        // everything else.
        if (!TextUtils.isEmpty(childId) && !"-1".equalsIgnoreCase(childId) && deviceType != null) {
            if (deviceType == Constants.ChildType.AP) {
                bundle.putString("ap_id", childId);
            } else {
                bundle.putString("channel_id", childId);
            }
        }
        // The setting type is sent as its ordinal, so the receiver must use the same enum order; a
        // null type throws NullPointerException here.
        bundle.putInt("DEVICE_SETTING_TYPE_PARAM", type.ordinal());
        bundle.putInt("request_code", requestCode);
        return bundle;
    }

    /**
     * Opens live video either for one channel or, when channelId is -1, for every channel of the
     * device. device.getChannels() must not return null.
     */
    public static void openLiveVideo(DHDevice device, int channelId, boolean isTeleLive) {
        Bundle bundle = new Bundle();
        List<DHChannel> channels = device.getChannels();
        //-1 表示全部通道
        if (channelId != -1 || channels.size() <= 0) {
            DHChannel currentChannel = null;
            for (DHChannel channel : channels) {
                if (channel.getChannelId().equalsIgnoreCase("" + channelId)) {
                    currentChannel = channel;
                    break;
                }
            }
            // The narrowed list replaces the local variable only; the device's own channel list is
            // not changed.
            channels = new ArrayList<>();
            channels.add(currentChannel);
        }

        DHChannel current = null;
        if (channels.size() > 0) {
            current = channels.get(0);
        }
        // No playable channel means nothing opens, covering both an empty channel list and a
        // requested id that is not present.
        if (current == null) {
            return;
        }
        // The stream value is 1 when the first channel is shared and 4 otherwise.
        int stream = current.isShared() ? 1 : 4;
        // A single channel, or a specific channel request, sends one "CHANNEL_UUID" key; only the
        // all-channels case with two or more channels sends "CHANNEL_UUID_ARRAY".
        if (channels.size() == 1 || channelId != -1) {
            bundle.putString("CHANNEL_UUID", DeviceHelper.buildKey(device.getDeviceId(), current.getChannelId(), stream));
        } else {
            ArrayList<String> channelUuidList = new ArrayList<>();
            for (DHChannel channel : channels) {
                // Every key in the array uses the stream chosen from the first channel's shared
                // flag; the other channels' own flags are not checked.
                if (current.isShared()) {
                    stream = 1;
                }
                channelUuidList.add(DeviceHelper.buildKey(device.getDeviceId(), channel.getChannelId(), stream));
            }
            bundle.putStringArrayList("CHANNEL_UUID_ARRAY", channelUuidList);
        }
        bundle.putBoolean("IS_VIDEO_ONLINE", true);
        bundle.putBoolean("is_go_live_share", isTeleLive);
        Router.getInstance().build("/playModule/activity/MediaPlayActivity").withBundle(bundle).greenChannel().navigate();
    }

    /**
     * Opens the player with one key for each given channel, in list order, without filtering by
     * device or online state.
     */
    public static void openMultiChannelVideo(List<DHChannel> channels) {
        Bundle bundle = new Bundle();
        ArrayList<String> channelUuidList = new ArrayList<>();
        int stream = 4;
        for (DHChannel channel : channels) {
            // Once a shared channel is seen, the stream stays at 1 for every later channel. For
            // example, channels [not shared, shared, not shared] get streams 4, 1, 1.
            if (channel.isShared()) {
                stream = 1;
            }
            channelUuidList.add(DeviceHelper.buildKey(channel.getDeviceId(), channel.getChannelId(), stream));
        }
        bundle.putStringArrayList("CHANNEL_UUID_ARRAY", channelUuidList);
        bundle.putBoolean("IS_VIDEO_ONLINE", true);
        Router.getInstance().build("/playModule/activity/MediaPlayActivity").withBundle(bundle).greenChannel().navigate();
    }
}
