/*
 * Presenter for one alarm's linkage detail screen, working through WeakHandler callbacks bound to
 * the view. readIntent stores the alarm, the device type and the dealt flag that later calls read.
 * loadDeviceInfo starts a chain: the device handler records the device and the mute switch state,
 * then loadLinkageList queries the alarm's linkages, and that handler passes the list through a
 * fresh display handler to showLinkageList. Of the other reused handlers, one reports errors from
 * unmuteAlarm's channel-state query and one enables the mute switch from loadRecords' range
 * result. Playback and live preview open through ARouter.
 */
package app.message.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import app.alarm.view.LinkageDetailView;
import app.alarm.view.LinkageListView;
import app.device.util2.DeviceHelper;
import app.message.MessageResources;
import app.message.alarm.AlarmMessageContract;
import app.provider.ProviderLocator;
import app.mobile.common.utils.error.ErrorCodeHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.utils.AlarmMessageUtils;
import com.mm.android.messagemodule.utils.MessageReportUtils;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class AlarmDetailPresenter<T extends LinkageListView, F extends AlarmMessageContract> extends BasePresenter<T> implements LinkageDetailView {

    /**
     * Each create*Handler method builds its handler on the first call and returns the cached one
     * afterwards, except the linkage display handler, which is replaced for every list.
     */
    protected WeakHandler alarmHandler;
    protected WeakHandler deviceHandler;
    protected WeakHandler muteHandler;
    protected WeakHandler linkageQueryHandler;
    protected WeakHandler linkageDisplayHandler;

    protected String deviceType;
    /**
     * Read from the intent's IS_S0S_MSG_DEALT extra, false when that extra is absent; only isDealt
     * returns it.
     */
    private boolean alarmDealt;

    /**
     * 报警信息
     */
    protected UniAlarmMessageInfo alarmInfo;

    /**
     * Within this class it is set only by the device handler: to the message object on success,
     * and to null on failure.
     */
    protected DHDevice device;

    /**
     * Builds and caches four of the five handlers up front, so later create*Handler calls return
     * these same instances.
     */
    public AlarmDetailPresenter(T view) {
        super(view);
        createLinkageQueryHandler();
        createAlarmHandler();
        createDeviceHandler();
        createMuteHandler();
    }

    /**
     * Collects the linkages' device ids in list order and posts them as a what-1 message to a new
     * display handler; that handler shows the captured linkage list and ignores the ids in the
     * message.
     */
    private void showLinkageDevices(List<UniLinkageMessageInfo> linkageList) {
        List<String> list = new ArrayList<>();
        for (UniLinkageMessageInfo uniLinkageInfo : linkageList) {
            list.add(uniLinkageInfo.getDeviceId());
        }
        createLinkageDisplayHandler(linkageList).obtainMessage(1, list).sendToTarget();
    }

    /**
     * Cancels the previous display handler and removes its pending messages, so a list posted
     * earlier is not shown after a newer one.
     */
    private WeakHandler createLinkageDisplayHandler(final List<UniLinkageMessageInfo> linkageList) {
        if (linkageDisplayHandler != null) {
            linkageDisplayHandler.cancel();
            linkageDisplayHandler.removeCallbacksAndMessages(null);
            linkageDisplayHandler = null;
        }
        return linkageDisplayHandler = new WeakHandler(view) {
            @Override
            public void onHandle(Message msg) {
                view.get().showLinkageList(linkageList);
            }

            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }
        };
    }

    /**
     * Cache lookup that swallows any exception and returns null instead, so callers only need a
     * null check.
     */
    private DHDevice findDevice(String deviceId) {
        DHDevice device = null;
        try {
            device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device;
    }

    /**
     * Rewrites the alarm's name in place and returns the same object. For a multi-channel device
     * with name format 1, the name becomes the device name, a dash and the alarm name, e.g. Door
     * and Cam1 give Door-Cam1; with any other format the name stays. For any other device, the
     * name becomes the device name, or an empty string when the cache has no such device.
     */
    private UniAlarmMessageInfo fillAlarmName(UniAlarmMessageInfo alarm) {
        String deviceId = alarm.getDeviceId();
        final DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        String deviceName = device != null ? device.getName() : "";
        alarm.setName(DeviceHelper.isMultiChannel(device) ? (ProviderLocator.getAppProvider().getNameFormat() == 1 ? device.getName() + "-" + alarm.getName() : alarm.getName()) : deviceName);
        return alarm;
    }

    @Override
    public void unmuteAlarm() {
        // device becomes non-null only after the device handler receives a success, so
        // loadDeviceInfo must have finished first; until then the call is silently skipped.
        if(device == null)
            return ;
        // Passes false as the third argument and reports to the alarm handler, which reacts only
        // to failures, so a success changes nothing on screen.
        ProviderLocator.getDeviceProvider().queryChannelState(
                device.getDeviceId(), alarmInfo.getChildId(), false, createAlarmHandler());
    }

    @Override
    public void loadRecords() {
        if (alarmInfo == null) return;
        // Both bounds span the whole calendar day of the alarm time, 000000 to 235959, in
        // yyyyMMdd'T'HHmmss form.
        String start = DateUtils.format(alarmInfo.getTime(), "yyyyMMdd") + "T000000";
        String end = DateUtils.format(alarmInfo.getTime(), "yyyyMMdd") + "T235959";
        // The tokens bracket the alarm id by one each way, e.g. id 500 gives next 501 and previous
        // 499; the result goes to the mute handler, which reads a success object as a Boolean.
        long nextToken = alarmInfo.getId() + 1L;
        long preToken = alarmInfo.getId() - 1L;
        ProviderLocator.getMessageProvider().queryAlarmRange(
                alarmInfo.getDeviceId(), alarmInfo.getChildId(), start, end, nextToken, preToken, createMuteHandler());
    }

    @Override
    public boolean isPlayable() {
        return MessageReportUtils.isReportable(alarmInfo);
    }

    @Override
    public void readIntent(Intent intent) {
        // Must run before the other methods: until it does, alarmInfo is null and several of them
        // return early or return an empty value.
        alarmInfo = (UniAlarmMessageInfo) intent.getSerializableExtra("MESSAGE_INFO");
        this.deviceType = intent.getStringExtra("deviceType");
        this.alarmDealt = intent.getBooleanExtra("IS_S0S_MSG_DEALT", false);
    }

    @Override
    public String getTimeText() {
        if (alarmInfo == null) return "";
        return DateUtils.format(alarmInfo.getTime(), "yy/MM/dd HH:mm:ss");
    }

    /**
     * Looks up the device first and then the channel under that device's own id, so a missing
     * device gives null without any channel lookup; an exception also gives null, after a toast on
     * the view.
     */
    public DHChannel findChannel(String deviceId, String childId) {
        DHChannel channelInfo = null;
        try {
            DHDevice dev = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            if (dev != null) {
                channelInfo = ProviderLocator.getDeviceCacheManager().getChannel(dev.getDeviceId(), childId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            view.get().showToastById(MessageResources.channelLookupFailed);
        }
        return channelInfo;
    }

    @Override
    public String getAlarmDetail() {
        // alarmInfo is passed as it is, so a useful description depends on readIntent having run.
        return AlarmMessageUtils.getAlarmDescription(ProviderLocator.getAppProvider().getContext(), alarmInfo);
    }

    protected void queryDeviceFromServer(String sn) {
        // Uses the device id as the serial argument and reports to the shared device handler, the
        // same one that a cache hit in loadDeviceInfo feeds.
        ProviderLocator.getDeviceProvider().queryDeviceInfo(sn, true, createDeviceHandler());
    }

    protected WeakHandler createDeviceHandler() {
        if (deviceHandler != null) return deviceHandler;
        return deviceHandler = new WeakHandler(view) {
            @Override
            public void onHandle(Message msg) {
                // Any what value other than 1 counts as a failure and clears a device that was
                // found earlier.
                if (msg.what == 1) {
                    device = (DHDevice) msg.obj;
                } else {
                    device = null;
                }
                if (device != null) {
                    // The switch is checked when the alarm carries a mute action and the device is
                    // not shared, or when the device provider reports the device as muted; without
                    // a device the switch is left unchanged.
                    view.get().setMuteChecked((alarmInfo != null && alarmInfo.hasMute() && device != null && !device.isShare()) || ProviderLocator.getDeviceProvider().isDeviceMuted(device));
                }
                // Runs on success and failure alike, so the linkage list loads even when the
                // device is unknown.
                loadLinkageList();
            }

            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }
        };
    }

    @Override
    public String getName() {
        if (alarmInfo == null) return "";
        return alarmInfo.getName();
    }

    protected WeakHandler createLinkageQueryHandler() {
        if (linkageQueryHandler != null) {
            return linkageQueryHandler;
        }
        return linkageQueryHandler = new WeakHandler(view) {
            @Override
            public void onHandle(Message msg) {
                // On success the list goes straight to showLinkageDevices; on failure arg1 holds
                // the error code, which becomes a toast after the loading indicator is hidden.
                if (msg.what == 1) {
                    List<UniLinkageMessageInfo> linkageList = (List<UniLinkageMessageInfo>) msg.obj;
                    showLinkageDevices(linkageList);
                } else {
                    view.get().hideLoading();
                    view.get().showToast(ErrorCodeHelper.getErrorMessage(msg.arg1));
                }
            }

            // Unlike the other handlers here, this one does not call reload in onPrepare.
            @Override
            protected void onPrepare() {
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }
        };
    }

    protected WeakHandler createAlarmHandler() {
        if (alarmHandler != null) return alarmHandler;
        return alarmHandler = new WeakHandler(view) {
            @Override
            public void onHandle(Message msg) {
                // A success needs no action; only failures give feedback.
                if (msg.what != 1) {
                    // 错误码 11、12 显示对应的错误信息，其余显示通用提示
                    if (msg.arg1 != 12 && msg.arg1 != 11) {
                        view.get().showToastById(MessageResources.operationFailed);
                    } else {
                        view.get().showToast(ErrorCodeHelper.getErrorMessage(msg.arg1));
                    }
                }
            }

            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }
        };
    }

    /**
     * deviceType comes from the intent and may be null; the alarm's device, channel and id are
     * sent, and the result goes to the cached linkage query handler.
     */
    protected void loadLinkageList() {
        if (alarmInfo == null) return;
        ProviderLocator.getMessageProvider().fetchAlarmPage(deviceType, alarmInfo.getDeviceId(), alarmInfo.getChildId(),
                alarmInfo.getId(), createLinkageQueryHandler());
    }

    protected WeakHandler createMuteHandler() {
        if (muteHandler != null) {
            return muteHandler;
        }
        return muteHandler = new WeakHandler(view) {
            @Override
            public void onHandle(Message msg) {
                // msg.obj is unboxed to a boolean, so a success must carry a Boolean. Failures
                // with codes 11 or 12 disable the switch and show the mapped message; any other
                // failure code changes nothing.
                if (msg.what == 1) {
                    view.get().setMuteEnabled((boolean) msg.obj);
                } else {
                    if (msg.arg1 == 12 || msg.arg1 == 11) {
                        view.get().setMuteEnabled(false);
                        view.get().showToast(ErrorCodeHelper.getErrorMessage(msg.arg1));
                    }
                }
            }

            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }
        };
    }

    /**
     * Builds one alarm per linkage in the same order, so an index into the input matches the
     * output. The name is the cached channel's name when both the device and the channel are
     * cached and that name is non-empty; otherwise it is the linkage's own name, e.g. a cached
     * channel with an empty name falls back to the linkage name.
     */
    public ArrayList<UniAlarmMessageInfo> toAlarmInfos(List<UniLinkageMessageInfo> infoList) {
        final ArrayList<UniAlarmMessageInfo> ret = new ArrayList<>();
        for (UniLinkageMessageInfo info : infoList) {
            UniAlarmMessageInfo msg = new UniAlarmMessageInfo();
            msg.setDeviceId(info.getDeviceId());
            msg.setChildId(info.getChannelId());
            msg.setTime(info.getTime());
            msg.setId(info.getId());

            DHDevice dhDevice = findDevice(info.getDeviceId());
            DHChannel channel = findChannel(info.getDeviceId(), info.getChannelId());
            String channelName = "";
            if (dhDevice != null && channel != null) {
                channelName = channel.getChannelName();
            }
            if (TextUtils.isEmpty(channelName))
                channelName = info.getName();
            msg.setName(channelName);
            msg.setToken(info.getToken());
            msg.setPicurlArray(info.getPicurlArray());
            ret.add(msg);
        }
        return ret;
    }


    @Override
    public void destroy() {

    }

    /**
     * Opens the player route with the selected alarm and the full alarm list, with both playback
     * flags set to true.
     */
    protected void openPlayback(final ArrayList<UniAlarmMessageInfo> logList, final UniAlarmMessageInfo alarm) {
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity")
                .withSerializable("MESSAGE_INFO", alarm)
                .withSerializable("ALARM_MESSAGE_LIST", logList)
                .withBoolean("IS_MESSAGE_PLAY_BACK", true)
                .withBoolean("is_message_switch_support", true)
                .navigation();
    }

    /**
     * Opens the same player route as a live preview of the channel uuid, flagged as coming from an
     * alarm.
     */
    protected void openLivePreview(final String uuid) {
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", uuid);
        bundle.putBoolean("IS_VIDEO_ONLINE", true);
        bundle.putBoolean("IS_LIVE_PREVIEW_FROM_ALARM", true);
        bundle.putBoolean("is_message_switch_support", true);
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).navigation();
    }

    @Override
    public void openChannelPreview(UniLinkageMessageInfo linkageInfo) {
        // Live preview needs the channel's uuid, so a linkage whose channel is not cached only
        // shows a toast.
        DHChannel ch = findChannel(linkageInfo.getDeviceId(), linkageInfo.getChannelId());
        if (ch != null) {
            openLivePreview(ch.getUuid());
        } else {
            view.get().showToastById(MessageResources.channelNotFound);
        }
    }

    @Override
    public boolean isDealt() {
        return alarmDealt;
    }

    @Override
    public void playAlarmAt(List<UniLinkageMessageInfo> linkageInfos, int position) {
        // position indexes both lists alike because toAlarmInfos keeps their order; an index
        // outside the list makes get throw IndexOutOfBoundsException.
        final ArrayList<UniAlarmMessageInfo> logList = toAlarmInfos(linkageInfos);
        final UniAlarmMessageInfo alarm = logList.get(position);
        DHChannel ch = findChannel(alarm.getDeviceId(), alarm.getChildId());
        if (ch != null) {
            // fillAlarmName renames the same object that logList holds, so the list passed to the
            // player also carries the new name.
            openPlayback(logList, fillAlarmName(alarm));
        } else {
            view.get().showToastById(MessageResources.channelNotFound);
        }
    }

    @Override
    public void loadDeviceInfo() {
        if (alarmInfo == null) return;
        // This local shadows the field, which changes only when the handler runs. A cached device
        // is posted to the device handler as a what-1 message, the same path a server success
        // takes, so both paths end in loadLinkageList.
        DHDevice device = findDevice(alarmInfo.getDeviceId());
        if (device != null) {
            createDeviceHandler().obtainMessage(1, device).sendToTarget();
        } else {
            queryDeviceFromServer(alarmInfo.getDeviceId());
        }
    }


    /**
     * The alarm can be dealt with (muted) here when it carries a mute action.
     */
    @Override
    public boolean isDealSupported() {
        return alarmInfo != null && alarmInfo.hasMute();
    }
}
