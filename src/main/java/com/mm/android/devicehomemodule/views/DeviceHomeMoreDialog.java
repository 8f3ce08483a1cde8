/*
 * Shows a dialog with a three-column grid of shortcuts for one device or, when a channel is given,
 * one of its channels. newInstance packs the device, the optional channel and a mode into
 * arguments. onCreate reads them, and buildMoreItems fills moreItems once, picking entries from
 * the mode, the PaaS switch, offline state, sharing and channel functions. onCreateView hands that
 * list to MoreAdapter, maps each tapped item's type ordinal to a screen opened through ARouter or
 * DeviceHomeHelper, then dismisses. Mute and close-camera cells instead start an asynchronous
 * request and park their icon and spinner in shared fields, which the reply callback restores.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.util.DeviceUtils;
import app.provider.ProviderLocator;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.SingleResourceId;
import app.resources.StringIds;
import app.module.home.res.ViewIds;
import app.device.util2.DeviceHelper;
import app.resource.ErrorCodeHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicehomemodule.constract.DeviceMode;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.adapter.BaseRecyclerAdapter;
import com.mm.android.mobilecommon.base.adapter.ListViewHolder;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.dialog.DeviceHomeMoreData;
import com.mm.android.mobilecommon.dialog.DeviceHomeMoreData.DHHomeMoreFun;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean.EventType;

import java.util.ArrayList;

public class DeviceHomeMoreDialog extends BaseDialogFragment {
    /**
     * Bundle keys under which openAlarmMessage passes the device id and child id to the
     * alarm-message route.
     */
    public static String deviceIdKey = "deviceId";
    public static String childIdKey = "childId";
    /**
     * Key under which the whole serialized device is passed to the call-record and unlock-record
     * routes.
     */
    String deviceInfoKey = "DHDEVICE_INFO";
    protected MoreActionListener listener;
    private int sourceType;
    private DHDevice device;
    private DHChannel channel;
    /**
     * Icon of the mute or close-camera cell, set when MoreAdapter binds it; the reply handlers of
     * toggleMute and switchCamera restore and update it. buildMoreItems adds mute only without a
     * channel and close camera only with one, so at most one such cell exists per dialog.
     */
    private TextView toggleView;
    /**
     * Spinner of that same cell, shown while its request is pending.
     */
    private ProgressBar progressBar;
    /**
     * Mode passed via newInstance; it is only compared against DeviceMode.SMALL_DEVICE, which
     * gates the alarm, mute and close-camera entries.
     */
    private int deviceModeType;
    /**
     * Built once in onCreate and shared with the adapter; the click handler indexes it by adapter
     * position, so its order is the grid order.
     */
    private ArrayList<DeviceHomeMoreData> moreItems = new ArrayList<>();
    protected RecyclerView recyclerView;
    private MoreAdapter adapter;

    /**
     * Without a channel, the whole device is addressed with child id "-1" and the device name.
     * With a channel, the channel's own ids are sent, and the title comes from
     * DeviceHelper.getDisplayName, whose first flag is whether the app mode equals 1.
     */
    private void openAlarmMessage() {
        Bundle bundle = new Bundle();
        if (channel == null) {
            bundle.putString(childIdKey, "-1");
            bundle.putString(deviceIdKey, device.getDeviceId());
            bundle.putString("CHANNEL_NAME", device.getName());
        } else {
            bundle.putString(childIdKey, channel.getChannelId());
            bundle.putString(deviceIdKey, channel.getDeviceId());
            bundle.putString("CHANNEL_NAME", DeviceHelper.getDisplayName(ProviderLocator.getAppProvider().getAppMode() == 1, device, false, channel.getChannelName()));
        }
        ARouter.getInstance().build("/MessageModule/activity/AlarmMessageActivity").with(bundle).navigation();
    }

    /**
     * Needs a non-null channel, which holds because the allRecord entry is added only in the
     * channel branch of buildMoreItems. Packs the channel ids and per-function permissions for the
     * record manager, and always asks it to open on the cloud view.
     */
    private void openRecordManager() {
        DHDevice dhDevice = device;
        DHChannel dhChannel = channel;
        // True only when the device has the CloudStorage ability and the channel's strategy status
        // is notExist or expired. For example, status expired with the ability gives true; the
        // same status without the ability gives false.
        boolean isCloudStorageOff = dhDevice.hasAbility("CloudStorage") && (DHChannel.StorageStatus.notExist.name().equals(dhChannel.getStorageStrategyStatus()) || DHChannel.StorageStatus.expired.name().equals(dhChannel.getStorageStrategyStatus()));
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_SNCODE", dhChannel.getDeviceId());
        bundle.putString("CHANNEL_INDEX", dhChannel.getChannelId());
        // Local recording counts as permitted whenever PaaS is enabled; otherwise it needs the
        // channel's localVideoRecord function.
        bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", DeviceUtils.isPaasEnabled() || DeviceHelper.isChannelFunctionAvailable(channel, DHDevice.Function.localVideoRecord.name()));
        // For P2P devices, both the record and cloud-manage permissions are forced to false,
        // whatever the channel allows.
        if (device.isP2PDevice()) {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", false);//p2p设备不显示本地录像
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", false);//p2p设备不显示云录像
        } else {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", DeviceHelper.isChannelFunctionAvailable(channel, DHDevice.Function.videoRecord.name()));
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", DeviceHelper.isChannelFunctionAvailable(channel, DHDevice.Function.cloudRecordManage.name()));
        }
        bundle.putString("CHANNEL_UUID", dhChannel.getUuid());
        bundle.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", dhDevice.hasAbility("HeaderDetect"));
        bundle.putBoolean("issharefrom", dhChannel.isShared());
        bundle.putBoolean("cloud_storage_not_open", isCloudStorageOff);
        bundle.putBoolean("IS_DEFAULT_SHOW_CLOUD", true);
        ARouter.getInstance().build("/playModule/activity/RecordManagerActivity").with(bundle).navigation();
    }

    /**
     * Passes the full device object rather than ids; openUnlockRecord below does the same for its
     * route.
     */
    private void openCallRecord() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(deviceInfoKey, device);
        ARouter.getInstance().build("/DHDeviceModule/activity/CallRecordActivity").with(bundle).navigation();
    }

    private void openUnlockRecord() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(deviceInfoKey, device);
        ARouter.getInstance().build("/DHDeviceModule/activity/UnlockRecordActivity").with(bundle).navigation();
    }

    /**
     * Appends entries in display order, so reordering these blocks reorders the grid; with a null
     * device nothing is added. Example: take an online, unshared, single-channel, non-isIhg
     * channel in small mode off PaaS. It has only the alarmMsg, configure and videoRecord
     * functions, no CloseCamera ability, and is neither a lock nor a doorbell. It gets alarm
     * message, message setting, all records, share and device detail: five cells over two grid
     * rows.
     */
    private void buildMoreItems() {
        if (device == null) {
            return;
        }
        //非通道设备功能项
        if (channel == null) {
            // Device-level alarm message needs PaaS off, small mode and a non-isIhg device; device
            // detail below is always added; mute needs PaaS off, small mode and an online device.
            if (!DeviceUtils.isPaasEnabled() && deviceModeType == DeviceMode.SMALL_DEVICE.getDeviceModeType() && !DeviceHelper.isIhg(device)) {
                DeviceHomeMoreData alarmMsg = new DeviceHomeMoreData();
                alarmMsg.setName(getResources().getString(StringIds.alarm_message));
                alarmMsg.setResId(DrawableIds.ic_alarm_message);
                alarmMsg.setType(DeviceHomeMoreData.DHHomeMoreFun.alarmMsg.ordinal());
                moreItems.add(alarmMsg);
            }

            DeviceHomeMoreData detail = new DeviceHomeMoreData();
            detail.setName(getResources().getString(StringIds.device_detail));
            detail.setResId(DrawableIds.ic_device_detail);
            detail.setType(DeviceHomeMoreData.DHHomeMoreFun.deviceDetail.ordinal());
            moreItems.add(detail);

            if (!DeviceUtils.isPaasEnabled() && deviceModeType == DeviceMode.SMALL_DEVICE.getDeviceModeType() && !DeviceHelper.isOffline(device)) {
                DeviceHomeMoreData mute = new DeviceHomeMoreData();
                mute.setName(getResources().getString(StringIds.mute));
                mute.setResId(DrawableIds.ic_mute);
                mute.setType(DeviceHomeMoreData.DHHomeMoreFun.mute.ordinal());
                moreItems.add(mute);
            }
            // Returning here keeps every channel entry out of a channel-less dialog; their click
            // branches dereference channel.
            return;
        }

        //通道信息
        boolean isSupportSubscribe = DeviceHelper.isChannelFunctionAvailable(channel, DHDevice.Function.alarmMsg.name());
        // Unlike the device-level case, PaaS does not hide the channel alarm entry; it needs small
        // mode, a non-isIhg device and the alarmMsg function.
        if (deviceModeType == DeviceMode.SMALL_DEVICE.getDeviceModeType() && !DeviceHelper.isIhg(device) && isSupportSubscribe) {
            DeviceHomeMoreData alarmMsg = new DeviceHomeMoreData();
            alarmMsg.setName(getResources().getString(StringIds.alarm_message));
            alarmMsg.setResId(DrawableIds.ic_alarm_message);
            alarmMsg.setType(DeviceHomeMoreData.DHHomeMoreFun.alarmMsg.ordinal());
            moreItems.add(alarmMsg);
        }

        //【消息设置】
        if (!DeviceUtils.isChannelOffline(channel) && !DeviceHelper.isIhg(device) && DeviceHelper.isChannelFunctionAvailable(channel, DHDevice.Function.configure.name())) {
            DeviceHomeMoreData subscribe = new DeviceHomeMoreData();
            subscribe.setName(getResources().getString(StringIds.message_setting));
            subscribe.setResId(DrawableIds.ic_message_setting);
            subscribe.setType(DeviceHomeMoreData.DHHomeMoreFun.msgSetting.ordinal());
            moreItems.add(subscribe);
        }

        //【全部录像】
        if (!DeviceHelper.isIhg(device) && (DeviceHelper.isChannelFunctionAvailable(channel, DHDevice.Function.videoRecord.name()) ||
                DeviceHelper.isChannelFunctionAvailable(channel, DHDevice.Function.localVideoRecord.name())
                || DeviceHelper.isChannelFunctionAvailable(channel, DHDevice.Function.cloudRecordManage.name()))) {
            // Added if any of the three record functions is available, matching the permissions
            // openRecordManager later sends.
            DeviceHomeMoreData record = new DeviceHomeMoreData();
            record.setName(getResources().getString(StringIds.all_record));
            record.setResId(DrawableIds.ic_all_record);
            record.setType(DeviceHomeMoreData.DHHomeMoreFun.allRecord.ordinal());
            moreItems.add(record);
        }

        if (!DeviceUtils.isChannelOffline(channel)) {
            if (!channel.isShared() && !DeviceHelper.isIhg(device)) {
                //paas设备为多通道时不显示分享
                if (!DeviceUtils.isPaasEnabled() || !DeviceHelper.isMultiChannel(device)) {
                    // Sharing needs an online, unshared channel on a non-isIhg device; with PaaS
                    // enabled, it is further limited to single-channel devices.
                    DeviceHomeMoreData share = new DeviceHomeMoreData();
                    share.setName(getResources().getString(StringIds.device_share));
                    share.setResId(DrawableIds.ic_device_share);
                    share.setType(DeviceHomeMoreData.DHHomeMoreFun.deviceShare.ordinal());
                    moreItems.add(share);
                }
            }
        }

        //【分享内容】
        if (!DeviceUtils.isPaasEnabled() && channel.isShared()) {
            // Shown only for shared channels and only off PaaS; share requires an unshared
            // channel, so share and share detail never both appear.
            DeviceHomeMoreData shareDetail = new DeviceHomeMoreData();
            shareDetail.setName(getResources().getString(StringIds.share_detail));
            shareDetail.setResId(DrawableIds.ic_share_detail);
            shareDetail.setType(DeviceHomeMoreData.DHHomeMoreFun.shareDetail.ordinal());
            moreItems.add(shareDetail);
        }

        // Exactly one detail entry is added: channelDetail for multi-channel devices, otherwise
        // deviceDetail, which the click handler also serves in the channel-less case.
        if (DeviceHelper.isMultiChannel(device)) {
            DeviceHomeMoreData channelDetail = new DeviceHomeMoreData();
            channelDetail.setName(getResources().getString(StringIds.channel_detail));
            channelDetail.setResId(DrawableIds.ic_channel_detail);
            channelDetail.setType(DeviceHomeMoreData.DHHomeMoreFun.channelDetail.ordinal());
            moreItems.add(channelDetail);
        } else {
            DeviceHomeMoreData detail = new DeviceHomeMoreData();
            detail.setName(getResources().getString(StringIds.device_detail));
            detail.setResId(DrawableIds.ic_device_detail);
            detail.setType(DeviceHomeMoreData.DHHomeMoreFun.deviceDetail.ordinal());
            moreItems.add(detail);
        }

        // Each of the remaining entries needs the channel online and the configure function.
        if (!DeviceUtils.isChannelOffline(channel)) {
            // Unlock record is limited to devices matching isSmartLockNonPaas and to PaaS being
            // off.
            if (DeviceUtils.isSmartLockNonPaas(device) && !DeviceUtils.isPaasEnabled() && DeviceHelper.isChannelFunctionAvailable(channel, DHDevice.Function.configure.name())) {
                DeviceHomeMoreData alarmMsg = new DeviceHomeMoreData();
                alarmMsg.setName(getResources().getString(StringIds.unlock_record));
                alarmMsg.setResId(DrawableIds.ic_unlock_record);
                alarmMsg.setType(DeviceHomeMoreData.DHHomeMoreFun.openDoorRecord.ordinal());
                moreItems.add(alarmMsg);
            }

            if (DeviceHelper.isChannelFunctionAvailable(channel, DHDevice.Function.configure.name())) {
                if (DeviceHelper.isDoorbellByName(device) || DeviceHelper.isVd2(device)) {
                    DeviceHomeMoreData callRecord = new DeviceHomeMoreData();
                    callRecord.setName(getResources().getString(StringIds.call_record));
                    callRecord.setResId(DrawableIds.ic_call_record);
                    callRecord.setType(DeviceHomeMoreData.DHHomeMoreFun.callRecord.ordinal());
                    moreItems.add(callRecord);
                }
            }

            if (deviceModeType == DeviceMode.SMALL_DEVICE.getDeviceModeType()) {
                //是否支持关闭摄像头开关
                if (!DeviceUtils.isChannelOffline(channel) && channel.hasAbilityInDevice("CloseCamera") && DeviceHelper.isChannelFunctionAvailable(channel, DHDevice.Function.configure.name())) {
                    // Close camera additionally requires
                    // channel.hasAbilityInDevice("CloseCamera").
                    DeviceHomeMoreData closeCamera = new DeviceHomeMoreData();
                    closeCamera.setName(getResources().getString(StringIds.close_camera));
                    closeCamera.setResId(DrawableIds.ic_close_camera);
                    closeCamera.setType(DeviceHomeMoreData.DHHomeMoreFun.closeCamera.ordinal());
                    moreItems.add(closeCamera);
                }
            }
        }
    }

    /**
     * Device and channel travel as serializable fragment arguments, so a recreated fragment can
     * rebuild from them; channel may be null to build the device-level menu.
     */
    public static DeviceHomeMoreDialog newInstance(DHDevice device, DHChannel channel, int mode) {
        DeviceHomeMoreDialog deviceHomeDialogFragment = new DeviceHomeMoreDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_device", device);
        bundle.putSerializable("key_channel", channel);
        bundle.putInt("key_type", mode);
        deviceHomeDialogFragment.setArguments(bundle);
        return deviceHomeDialogFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets a tap outside the dialog cancel it.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A DialogFragment style must be set before its dialog is created, which is why this
        // happens in onCreate.
        setStyle(STYLE_NORMAL, SingleResourceId.more_dialog_style);
        // Items are built here, before onCreateView, so the adapter receives a filled list;
        // without key_device, moreItems stays empty and the grid shows nothing.
        if (getArguments() != null && getArguments().containsKey("key_device")) {
            device = (DHDevice) getArguments().getSerializable("key_device");
            channel = (DHChannel) getArguments().getSerializable("key_channel");
            deviceModeType = getArguments().getInt("key_type");
            buildMoreItems();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(LayoutIds.dialog_device_home_more, null, false);

        recyclerView = contentView.findViewById(ViewIds.more_list);
        // Three columns, so five items lay out as a row of three and a row of two.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setHasFixedSize(true);
        adapter = new MoreAdapter(recyclerView);
        // The click handler reads moreItems by position, so the adapter must present the list in
        // this same order.
        adapter.setData(moreItems);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup viewGroup, View view, int i) {
                // Each branch compares the tapped item's stored ordinal with a DHHomeMoreFun
                // constant. Branches that use channel are reached only for types that
                // buildMoreItems adds when a channel exists.
                if (DHHomeMoreFun.msgSetting.ordinal() == moreItems.get(i).getType()) {
                    // A PaaS access type (compared case-insensitively) opens notification
                    // settings, and any other opens alarm subscription; each reports its own
                    // analytics event.
                    if (DHDevice.AccessType.PaaS.name().equalsIgnoreCase(device.getAccessType())) {

                        DeviceHomeHelper.openDeviceSettings(getHostActivity(), device.getDeviceId(), channel.getChannelId(), DeviceHomeHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_NOTIFICATION);
                        EventReporter.report(EventType.home_more_alarm.type, EventType.home_more_alarm.object, EventType.home_more_alarm.name);
                    } else {
                        DeviceHomeHelper.openDeviceSettings(getHostActivity(), device.getDeviceId(), channel.getChannelId(), DeviceHomeHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_ALARM_SUBSCRIBE);
                        EventReporter.report(EventType.home_more_motion.type, EventType.home_more_motion.object, EventType.home_more_motion.name);
                    }
                } else if (DHHomeMoreFun.allRecord.ordinal() == moreItems.get(i).getType()) {
                    openRecordManager();
                } else if (DHHomeMoreFun.channelDetail.ordinal() == moreItems.get(i).getType()) {
                    DeviceHomeHelper.openDeviceSettings(getHostActivity(), device.getDeviceId(), channel.getChannelId(), DeviceHomeHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_SETTING);
                } else if (DHHomeMoreFun.deviceDetail.ordinal() == moreItems.get(i).getType()) {
                    // deviceDetail is added in both branches of buildMoreItems, so channel may be
                    // null here; the child id then becomes "-1", as in openAlarmMessage.
                    if (channel == null) {
                        DeviceHomeHelper.openDeviceSettings(getHostActivity(), device.getDeviceId(), "-1", DeviceHomeHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_SETTING);
                    } else {
                        DeviceHomeHelper.openDeviceSettings(getHostActivity(), device.getDeviceId(), channel.getChannelId(), DeviceHomeHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_SETTING);
                    }

                } else if (DHHomeMoreFun.deviceShare.ordinal() == moreItems.get(i).getType()) {
                    DeviceHomeHelper.openDeviceSettings(getHostActivity(), device.getDeviceId(), channel.getChannelId(), DeviceHomeHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_SHARE);
                } else if (DHHomeMoreFun.shareDetail.ordinal() == moreItems.get(i).getType()) {
                    DeviceHomeHelper.openDeviceSettings(getHostActivity(), device.getDeviceId(), channel.getChannelId(), DeviceHomeHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_SHARE_RIGHT);
                } else if (DHHomeMoreFun.callRecord.ordinal() == moreItems.get(i).getType()) {
                    openCallRecord();
                } else if (DHHomeMoreFun.openDoorRecord.ordinal() == moreItems.get(i).getType()) {
                    openUnlockRecord();
                } else if (DHHomeMoreFun.alarmMsg.ordinal() == moreItems.get(i).getType()) {
                    openAlarmMessage();
                } else if (DHHomeMoreFun.mute.ordinal() == moreItems.get(i).getType()) {
                } else if (DHHomeMoreFun.closeCamera.ordinal() == moreItems.get(i).getType()) {
                }
                // Every tap routed through this handler closes the dialog after its action is
                // started.
                dismiss();
            }
        });

        // setOnClickListener marks a view clickable even with a null listener, so the content
        // layout consumes taps instead of passing them to views beneath it.
        contentView.findViewById(ViewIds.content_layout).setOnClickListener(null);

        contentView.findViewById(ViewIds.close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return contentView;
    }

    public void switchCamera(String deviceId, String channelId, final boolean open) {
        ErrorHandler errorHandler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                // Replies can arrive after the dialog is gone; this guard skips touching views
                // when the fragment is detached or has no host.
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }
                // Brings back the icon hidden by the click handler and, when the reply reports
                // success (a what of 1), flips its selected state.
                toggleView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                if (msg.what == 1) {
                    toggleView.setSelected(!toggleView.isSelected());
                } else {
                    // On failure, the selected state is left as it was, so the icon keeps showing
                    // the previous state.
                    Toast.makeText(getHostActivity(), StringIds.operation_failed, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // open is the inverse of the cell's selected state at tap time; the outcome arrives only
        // through errorHandler.
        ProviderLocator.getDeviceProvider().setAbilitySwitch(deviceId, channelId, DHDevice.AbilitysSwitch.closeCamera.name(), open, errorHandler);
    }


    public void toggleMute(DHDevice device) {
        ErrorHandler errorHandler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }
                // Restored on every reply; unlike switchCamera, success changes no selected state
                // here.
                toggleView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                if (msg.what != 1) {
                    // Error codes 11 and 12 get a specific message from ErrorCodeHelper; any other
                    // failure shows the generic text.
                    if (msg.arg1 == 12 || msg.arg1 == 11) {
                        Toast.makeText(getHostActivity(), ErrorCodeHelper.getErrorMessage(msg.arg1), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getHostActivity(), StringIds.operation_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        // Identifies the device by id, model and getImei value; the mute cell passes the dialog's
        // own device here.
        ProviderLocator.getDeviceControlProvider().muteDevice(device.getDeviceId(), device.getDeviceModel(), device.getImei(), errorHandler);
    }

    public void setListener(MoreActionListener listener) {
        this.listener = listener;
    }

    public void setSourceType(int type) {
        sourceType = type;
    }

    /**
     * Binds each DeviceHomeMoreData into an item_device_home_more cell: name text and icon
     * background. For the two toggle types, it also adds a click listener on the icon and fills
     * the shared toggleView and progressBar fields.
     */
    class MoreAdapter extends BaseRecyclerAdapter<DeviceHomeMoreData> {

        public MoreAdapter(RecyclerView recyclerView) {
            super(recyclerView, LayoutIds.item_device_home_more);
        }

        @Override
        public void convert(ListViewHolder listViewHolder, DeviceHomeMoreData data, int position) {
            ((TextView) listViewHolder.getView(ViewIds.item_name)).setText(data.getName());

            // Close camera: the selection mirrors the camera status, and the icon is enabled only
            // when DeviceHelper.isConfigurable(channel) holds.
            if (DHHomeMoreFun.closeCamera.ordinal() == data.getType()) {
                final TextView toggleView = (TextView) listViewHolder.getView(ViewIds.item_icon);
                toggleView.setBackgroundResource(data.getResId());
                // Exposed to the outer fields so the reply handler in switchCamera can restore
                // this cell.
                DeviceHomeMoreDialog.this.toggleView = toggleView;
                final ProgressBar progressBar = (ProgressBar) listViewHolder.getView(ViewIds.item_progress);
                DeviceHomeMoreDialog.this.progressBar = progressBar;
                // Selected only when getCameraStatus equals "on" ignoring case; a null or any
                // other status leaves it unselected.
                if (DHChannel.CameraStatus.on.name().equalsIgnoreCase(channel.getCameraStatus())) {
                    toggleView.setSelected(true);
                } else {
                    toggleView.setSelected(false);
                }
                if (DeviceHelper.isConfigurable(channel)) {
                    toggleView.setEnabled(true);
                } else {
                    toggleView.setEnabled(false);
                }
                toggleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Read before the icon is hidden; the requested state is the opposite of
                        // what the icon shows now.
                        boolean open = !toggleView.isSelected();
                        toggleView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        switchCamera(device.getDeviceId(), channel.getChannelId(), open);
                    }
                });
            } else if (DHHomeMoreFun.mute.ordinal() == data.getType()) {
                final TextView toggleView = (TextView) listViewHolder.getView(ViewIds.item_icon);
                toggleView.setBackgroundResource(data.getResId());
                DeviceHomeMoreDialog.this.toggleView = toggleView;
                final ProgressBar progressBar = (ProgressBar) listViewHolder.getView(ViewIds.item_progress);
                DeviceHomeMoreDialog.this.progressBar = progressBar;
                // Mute sets no initial selected state; its reply only restores the icon or shows
                // an error.
                toggleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        toggleMute(device);
                    }
                });

            } else {
                // Ordinary entries just show their icon; taps on them go through the item click
                // handler in onCreateView.
                final TextView toggleView = (TextView) listViewHolder.getView(ViewIds.item_icon);
                toggleView.setBackgroundResource(data.getResId());
            }

        }

    }
}
