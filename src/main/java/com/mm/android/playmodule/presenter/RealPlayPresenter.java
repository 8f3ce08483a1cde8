/*
 * Drives the live side of a combined live and playback screen by reading and writing the selected
 * window of the LCVideoView held by a PlayerOverlay. Channel and device objects are stored on each
 * window as the serializable properties "channelInfo" and "deviceInfo", and most methods read them
 * back before acting. Play requests mostly go through setSpeed or closeWindows, which register an
 * ActionCallback with setActionCallback; that call decides which callback runs (Wi-Fi, mobile,
 * confirmed mobile, or no network). attachVideoView refreshes window covers and controls before
 * playback. Record sources (DevRecordCamera, CloudRecordCamera) are handled apart from live
 * LCChannel sources throughout, and onDestroy clears playView, which every entry point checks
 * first.
 */
package com.mm.android.playmodule.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCDevice;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PageChange;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.command.BasePlaySource;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.CommandSink;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.ChannelUuid;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.TalkEvents;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.GuideDialog;
import com.mm.android.playmodule.dialog.GuideItem;
import com.mm.android.playmodule.dialog.TipDialogFragment;
import com.mm.android.playmodule.liveplaybackmix.LivePlaybackMixFragment;
import com.mm.android.playmodule.liveplaybackmix.PlayBackManager2;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.playmodule.player.SmartPlayWindowAdapter;
import com.mm.android.playmodule.player2.ActionCallback;
import com.mm.android.playmodule.player2.PlayerOverlay;
import com.mm.android.playmodule.playback2.LivePlaybackFragment;
import com.mm.android.playmodule.ui.HorizontalToolBar;
import com.mm.android.playmodule.ui.VerticalToolBar;
import com.mm.android.playmodule.utils.ChannelBuilder;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.MediaPlayPropertyKey;
import com.mm.android.playmodule.utils.PlayHelper;

import app.provider.ProviderLocator;
import app.device.linkage.DeviceRepository;
import app.resource.ErrorCodeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 实况回放中实况部分的presenter
 */
public class RealPlayPresenter extends LivePlayPresenter {

    /**
     * Typed reference to the same overlay passed to the parent, used for the video view,
     * per-window calendars, tool bars and progress; set to null in onDestroy, so each method
     * guards it before use.
     */
    private PlayerOverlay playView;

    /**
     * The overlay is kept here as well as in the parent so its PlayerOverlay methods can be called
     * without a cast.
     */
    public RealPlayPresenter(PlayerOverlay playView, String tag) {
        super(playView, tag);
        this.playView = playView;
    }

    /**
     * Stores the channel and device on the selected window, with the channel's RTSP credentials
     * and its ONLINE and CAMERA_CLOSE flags, then refreshes the window's cover, which marks it
     * playable or locks it (attachVideoView). The window must hold the channel's live source.
     */
    @Override
    public void playChannel(DHChannel channel, DHDevice device, LCVideoView view) {
        int winId = view.getSelectedWinID();
        PlaySource source = view.getPlaySource(winId);
        // Only a live channel source takes the channel and device; a window holding a record
        // source, or no source, is left as it is.
        if (!(source instanceof LCChannel)) {
            return;
        }
        // The share state is copied from the window's source onto the channel before it is stored,
        // so the stored channel carries the share state of what the window holds.
        channel.setShareStatus(((BasePlaySource) source).getShareState());
        view.setSerializableProperty(winId, "channelInfo", channel);
        view.setSerializableProperty(winId, "deviceInfo", device);
        applyRtspAuth((LCChannel) source, device);
        view.setBooleanProperty(winId, "lc.player.property.PROPERTY_CHANNEL_ONLINE", channel.isOnline());
        // The camera-close flag is worked out from both the channel and its device, unlike the
        // online flag, which comes from the channel alone.
        view.setBooleanProperty(winId, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE", MediaPlayFuncSupportUtils.isCameraClosed(channel, device));
        // Runs last so the cover refresh reads the properties written just above.
        attachVideoView(view);
    }

    /**
     * 关闭摄像机后刷新该窗口及同源的另一个窗口
     */
    private void refreshWindowPair(LCVideoView view, SmartPlayWindowAdapter player, int winId, String deviceSN, int channelIndex) {
        // Returns -1 when no second window shows the same source; the branch below that tests
        // otherWinId == -1 relies on this.
        int otherWinId = view.getTheOtherSameSourceWinID(winId);
        // markCameraClosed leaves a window untouched when its stored device and channel do not
        // match deviceSN and channelIndex, so only windows of the closed camera change.
        markCameraClosed(view, player, winId, deviceSN, channelIndex);
        markCameraClosed(view, player, otherWinId, deviceSN, channelIndex);
        // Read after both windows are marked and before the covers are refreshed by
        // attachVideoView.
        boolean b1 = view.isWindowNeedToPlay(winId);
        boolean b2 = view.isWindowNeedToPlay(otherWinId);
        attachVideoView(view);
        // When maximized only the window on screen is restarted, and setSpeed(259, ...) ends in
        // videoView.play(winId); a window that is not selected stays as it is.
        if (view.isMaximized()) {
            if (winId == view.getSelectedWinID()) {
                if (b1) {
                    setSpeed(259, winId, false);
                }
            } else if (otherWinId == view.getSelectedWinID() && b2) {
                setSpeed(259, otherWinId, false);
            }
        } else if (otherWinId == -1) {
            if (b1) {
                setSpeed(259, winId, false);
            }
        } else {
            // When both need to play, closeWindows(winId, otherWinId) registers one callback that
            // plays both ids, e.g. windows 2 and 6 are played together instead of through two
            // setSpeed calls.
            if (b1 && b2) {
                closeWindows(winId, otherWinId);
            } else if (b1) {
                setSpeed(259, winId, false);
            } else if (b2) {
                setSpeed(259, otherWinId, false);
            }
        }
    }

    /**
     * Marks one window after its camera was closed: shows the play view, sets the stored channel's
     * camera status to off, writes it back and sets the CAMERA_CLOSE flag to false.
     */
    private void markCameraClosed(LCVideoView view, SmartPlayWindowAdapter player, int winId, String deviceSN, int channelIndex) {
        DHChannel channel = (DHChannel) view.getSerializableProperty(winId, "channelInfo");
        DHDevice device = (DHDevice) view.getSerializableProperty(winId, "deviceInfo");
        if (channel != null && device != null) {
            // The match is by string concatenation, e.g. deviceSN "ABC" with channelIndex 1 gives
            // "ABC1", which equals device id "ABC" plus channel id "1".
            String deviceId = deviceSN + channelIndex;
            String deviceId2 = device.getDeviceId() + channel.getChannelId();
            if (!TextUtils.equals(deviceId, deviceId2)) {
                return;
            }
            player.showPlayView(winId);
            channel.setCameraStatus(DHChannel.CameraStatus.off.name());
            view.setSerializableProperty(winId, "channelInfo", channel);
            view.setBooleanProperty(winId, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE", false);
            // Only the selected window also switches the overlay's split mode.
            if (winId == view.getSelectedWinID() && playView != null) {
                playView.setSplitMode(winId);
            }
        }
    }

    /**
     * 确认对话框
     */
    private void showConfirmDialog(LCVideoView view, int winId, boolean isPlaying) {
        if (null == getView()) {
            return;
        }
        // The dialog appears only when the window was playing or its MEDIA_CONTROLLER_STATE
        // property equals 2; in any other case nothing is shown.
        if (isPlaying || 2 == view.getIntProperty(winId, "MEDIA_CONTROLLER_STATE")) {
            // The button listener is empty, so the dialog only informs and the OK button just
            // closes it.
            DialogUtils.showSingleBtnDialog(getView().getActivity(), new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog messageDialog, int which, boolean keepOpenSelected) {
                        }
                    }, view.getContext().getString(R.string.media_play_camera_close_title),
                    view.getContext().getString(R.string.media_play_camera_close_message),
                    view.getContext().getString(R.string.ib_common_ok));
        }
    }

    @Override
    public void hideLoading() {
        if (playView == null || playView.getVideoView() == null) {
            return;
        }
        LCVideoView view = playView.getVideoView();
        int winId = view.getSelectedWinID();
        PlaySource source = view.getPlaySource(winId);
        if (source == null) return;
        // Every non-null source is cast to CommandSink here; a non-empty password marks the window
        // playable before the state switch, though setStreamType recomputes CAN_PLAY on the
        // stopped branch.
        if (!TextUtils.isEmpty(((CommandSink) source).getPassword())) {
            view.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
        }
        PlayState state = view.getPlayState(winId);
        if (PlayState.PAUSE == state) {
            // hideControl is true here, so the resume in setSpeed's callbacks passes true to
            // videoView.resume.
            setSpeed(257, winId, true);
        } else if (null == state || PlayState.STOPPED == state || PlayState.FINISHED == state) {
            setStreamType(winId, source);
        } else if (PlayState.PLAYING == state) {
            view.pausePlaying(winId);
        }
    }

    @Override
    public void onPageChange(final int winId, final PageChange pageChangeType) {
        if (getView() == null || getView().getActivity() == null) {
            return;
        }
        if (playView == null || playView.getVideoView() == null) {
            return;
        }
        final FragmentActivity activity = getView().getActivity();
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        final LCVideoView view = playView.getVideoView();
        // A page whose windows do not need to play is left alone, so paging over empty or locked
        // windows starts nothing.
        if (!view.isCurPageNeedToPlay()) {
            return;
        }
        // An alert dialog already on screen blocks playback, so a second network prompt is not
        // stacked over it.
        if (DialogUtils.isAlertDialogShowing(activity)) {
            return;
        }
        // On Wi-Fi the page plays at once with no callback registered; MaxWindow does nothing
        // here, since only PrePage, NextPage and ResumeWindow play.
        if (NetworkUtils.isWifiConnected(activity)) {
            // 上下翻页以及由最大化恢复到4/9/16分屏时播放当前页
            if (pageChangeType == PageChange.PrePage || pageChangeType == PageChange.NextPage) {
                view.playCurPage();
            } else if (pageChangeType == PageChange.ResumeWindow) {
                view.playOtherWindowsOfCurPage(winId);
            }
            return;
        }
        // Off Wi-Fi, setActionCallback decides which callback runs. Each play callback repeats the same
        // page-change switch as the Wi-Fi branch.
        setActionCallback(new ActionCallback() {
            @Override
            public void onMobilePlayConfirmed() {
                if (getView() != null) {
                    getView().hideControls();
                }
                if (pageChangeType == PageChange.PrePage || pageChangeType == PageChange.NextPage) {
                    view.playCurPage();
                } else if (pageChangeType == PageChange.ResumeWindow) {
                    view.playOtherWindowsOfCurPage(winId);
                }
                // Clears the shared TalkEvents.needNetworkTip flag once the user has confirmed
                // playback on mobile data.
                TalkEvents.needNetworkTip = false;
            }

            @Override
            public void onWifiPlay() {
                if (pageChangeType == PageChange.PrePage || pageChangeType == PageChange.NextPage) {
                    view.playCurPage();
                } else if (pageChangeType == PageChange.ResumeWindow) {
                    view.playOtherWindowsOfCurPage(winId);
                }
            }

            @Override
            public void onDialogShow() {
                if (getView() != null) {
                    // While the network dialog is up, resumePlayback is called on the view, and
                    // onDialogDismiss hides the controls again.
                    getView().resumePlayback();
                }
            }

            @Override
            public void onDialogDismiss() {
                if (getView() != null) {
                    getView().hideControls();
                }
            }

            @Override
            public void onMobilePlay() {
                if (pageChangeType == PageChange.PrePage || pageChangeType == PageChange.NextPage) {
                    view.playCurPage();
                } else if (pageChangeType == PageChange.ResumeWindow) {
                    view.playOtherWindowsOfCurPage(winId);
                }

                if (getView() != null) {
                    // After playing on mobile data the view gets the mobile-network tip string
                    // through setOrientation.
                    getView().setOrientation(R.string.media_play_mobile_network_tip);
                }
            }
        });
        // The statistics event is logged only off Wi-Fi, because the Wi-Fi branch has already
        // returned, and only for maximize or restore page changes.
        if (pageChangeType == PageChange.MaxWindow || pageChangeType == PageChange.ResumeWindow) {
            ProviderLocator.getStatisticsProvider().logEvent("A10_realPlay_doubleClick_switchover_frames", "A10_realPlay_doubleClick_switchover_frames");
        }
    }

    @Override
    public void stopPlayback() {
        if (playView == null || playView.getVideoView() == null) {
            return;
        }
        LCVideoView view = playView.getVideoView();
        ProviderLocator.getStatisticsProvider().logEvent("E02_realPlay_alarmRecord", "E02_realPlay_alarmRecord");
        if (getView() == null || getView().getActivity() == null) return;
        int winId = view.getSelectedWinID();
        DHDevice device = (DHDevice) view.getSerializableProperty(winId, "deviceInfo");
        DHChannel channel = (DHChannel) view.getSerializableProperty(winId, "channelInfo");
        if (null == device || null == channel) return;
        boolean showStorageStrategy = false;
        // The cloud-storage-not-open flag can only be true for a device with the CloudStorage
        // ability whose channel strategy status is notExist or expired; any other status,
        // including null, leaves it false.
        if (device.hasAbility("CloudStorage")) {
            showStorageStrategy = DHChannel.StorageStatus.notExist.name().equals(channel.getStorageStrategyStatus()) ||
                    DHChannel.StorageStatus.expired.name().equals(channel.getStorageStrategyStatus());
        }
        Bundle event = new Bundle();
        event.putString("DEVICE_SNCODE", channel.getDeviceId());
        event.putString("CHANNEL_INDEX", channel.getChannelId());
        event.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasFunction(channel, DHDevice.Function.localVideoRecord));
        // For devices matched by hidesRecordAuthority, both the video-record and
        // cloud-record-manage flags are forced to false whatever the channel supports.
        if (MediaPlayFuncSupportUtils.hidesRecordAuthority(device)) {
            event.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", false);
            event.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", false);
        } else {
            event.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasFunction(channel, DHDevice.Function.videoRecord));
            event.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", MediaPlayFuncSupportUtils.hasFunction(channel, DHDevice.Function.cloudRecordManage));
        }
        event.putSerializable("calendar", playView.getCalendarAt(view.getSelectedWinID()));
        event.putString("CHANNEL_UUID", channel.getUuid());
        event.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", device.hasAbility("HeaderDetect"));
        event.putBoolean("issharefrom", channel.isShared());
        event.putBoolean("cloud_storage_not_open", showStorageStrategy);
        RecordInfo.RecordType type = (RecordInfo.RecordType) view.getSerializableProperty(view.getSelectedWinID(), RecordInfo.RecordType.class.getSimpleName());
        // The cloud tab opens first only when the window's stored record type is PublicCloud; a
        // missing type gives false.
        boolean showCloudTab = type == RecordInfo.RecordType.PublicCloud;
        event.putBoolean("IS_DEFAULT_SHOW_CLOUD", showCloudTab);

        // The request code is stored in the bundle and read back for navigation, so the extra and
        // the result code always match.
        event.putInt("request_code", 514);
        ARouter.getInstance()
                .build("/playModule/activity/RecordManagerActivity")
                .with(event)
                .navigation(getView().getActivity(), event.getInt("request_code"));
    }

    @Override
    public void seekPlayback(final int winId, Calendar calendar, long seekWay, boolean notifySeek) {
        if (playView == null || playView.getVideoView() == null) {
            return;
        }
        if (getView() == null || getView().getActivity() == null) {
            return;
        }
        final LCVideoView view = playView.getVideoView();
        if (!notifySeek) {
            //若是点击箭头来切换录像，则新建日历在原来的calendar基础上加一天或-1天。若是点击日历来选时，则直接使用传递过来的时间
            calendar = playView.getCalendarAt(winId);
            // seekWay -1 goes back one day and any other value goes forward one, e.g. a window on
            // the 10th with seekWay -1 ends on the 9th; add is applied to the object getCalendarAt
            // returned.
            calendar.add(Calendar.DATE, seekWay == -1 ? -1 : 1);
        }
        RecordInfo.RecordType type = (RecordInfo.RecordType) view.getSerializableProperty(winId, RecordInfo.RecordType.class.getSimpleName());
        PlaySource source = view.getPlaySource(winId);
        // isCameraExist checks the selected window, while the rest of the branch acts on winId.
        if (view.isCameraExist(view.getSelectedWinID()) && !(source instanceof LCChannel)) {
            view.setBooleanProperty(winId, "PLAY_NEXT_RECORD", false);
            // PLAY_NEXT_RECORD is cleared before the stop; afterwards the overlay's source for the
            // selected window is set to null and the adapter resets the window, before the new day
            // is shown.
            view.stop(winId);
            ((LivePlaybackFragment) playView).startSource(view.getSelectedWinID(), null, null);
            ((SmartPlayWindowAdapter) getView().getPlayer()).resetWindow(winId);
        }

        ((LivePlaybackFragment) playView).showRecordDay(calendar, seekWay, winId, type, true);
    }

    @Override
    public void startLivePlay(final LCVideoView view, final int winId, final DHDevice device, final DHChannel channel, final String streamType) {
        setActionCallback(new ActionCallback() {
            @Override
            public void onMobilePlayConfirmed() {
                replay(view, winId, device, channel, streamType, false);
                TalkEvents.needNetworkTip = false;
            }

            @Override
            public void onDialogShow() {
                if (getView() != null) {
                    getView().resumePlayback();
                }
            }

            @Override
            public void onDialogDismiss() {
                if (getView() != null) {
                    getView().hideControls();
                }
            }

            @Override
            public void onWifiPlay() {
                replay(view, winId, device, channel, streamType, false);
            }

            @Override
            public void onMobilePlay() {
                replay(view, winId, device, channel, streamType, false);
                if (getView() != null) {
                    getView().setOrientation(R.string.media_play_mobile_network_tip);
                }
            }

            @Override
            public void onNetworkUnavailable() {
                if (getView() != null) {
                    getView().setOrientation(R.string.common_network_unavailable);
                }
            }
        });
    }

    @Override
    public void refreshDeviceList() {
        if (playView == null || playView.getVideoView() == null) {
            return;
        }
        LCVideoView view = playView.getVideoView();
        int winId = view.getSelectedWinID();
        PlaySource source = view.getPlaySource(winId);
        if (source != null && (source instanceof DevRecordCamera || source instanceof CloudRecordCamera)) {
            PlayState state = view.getPlayState(winId);
            if (PlayState.PAUSE == state) {
                setSpeed(257, winId, false);
            } else if (null != state && PlayState.FINISHED != state) {
                setStreamType(winId, source);
            }
        } else if (view.isCurPageNeedToPlay()) {
            setSpeed(258, winId, false);
        }
    }

    @Override
    public void showControlBar() {
        // Logged before any guard, so the event is counted even when no settings screen opens.
        ProviderLocator.getStatisticsProvider().logEvent("E06_realPlay_deviceSettings", "E06_realPlay_deviceSettings");

        if (playView == null || playView.getVideoView() == null) {
            return;
        }
        if (getView() == null) {
            return;
        }

        final LCVideoView view = playView.getVideoView();
        int winId = view.getSelectedWinID();
        // Needs a camera in the selected window and its stored channel; the settings screen is
        // opened for that channel's device and channel id with request code 513.
        if (!view.isCameraExist(winId)) {
            return;
        }
        DHChannel channel = (DHChannel) view.getSerializableProperty(winId, "channelInfo");
        if (null == channel) {
            return;
        }
        ProviderLocator.getAppProvider().openDeviceSetting(getView().getActivity(),
                PlayHelper.buildSettingIntent(Constants.ChildType.CHANNEL,
                        channel.getDeviceId(), channel.getChannelId(),
                        Constants.DeviceSettingType.DEV_SETTING,
                        513));
    }

    @Override
    public RecordInfo getRecordInfo(int winId, PlayBackManager2 manager) {
        if (playView == null || playView.getVideoView() == null) {
            return null;
        }

        LCVideoView view = playView.getVideoView();
        PlaySource source = view.getPlaySource(winId);
        RecordInfo record = null;
        if (source == null || manager == null) {
            return null;
        }
        if (source instanceof DevRecordCamera) {
            DevRecordCamera devRecord = (DevRecordCamera) source;
            // Device records look forward from the current end time; when none is found the source
            // is rewound to its record start with offset 0.
            record = manager.findNextDeviceRecord(devRecord.getEndTime());

            if (null == record) {
                devRecord.setStartTime(devRecord.getRecordStartTime());
                devRecord.setOffsetTime(0);
            }
        } else if (source instanceof CloudRecordCamera) {
            CloudRecordCamera cloudRecord = (CloudRecordCamera) source;
            // Cloud records look up the previous record by id; when none is found the start time
            // is set to 0.
            record = manager.findPreviousCloudRecord(cloudRecord.getRecordId());
            if (null == record) {
                cloudRecord.setStartTime(0);
            }
        }
        // PLAY_NEXT_RECORD is true only when a record was found and its type is PublicCloud, and
        // NEXT_RECORD is overwritten even with null.
        view.setBooleanProperty(winId, "PLAY_NEXT_RECORD",
                null != record && RecordInfo.RecordType.PublicCloud == record.getType());
        view.setSerializableProperty(winId, "NEXT_RECORD", record);
        return record;
    }

    @Override
    public void setPlaybackDate(final Calendar date) {
        if (getView() == null || getView().getActivity() == null) {
            return;
        }
        if (playView == null || playView.getVideoView() == null) {
            return;
        }
        final LCVideoView view = playView.getVideoView();
        FragmentActivity activity = getView().getActivity();
        int winId = view.getSelectedWinID();
        if (!view.isCameraExist(winId)) {
            return;
        }
        DHChannel channel = (DHChannel) view.getSerializableProperty(winId, "channelInfo");
        DHDevice device = (DHDevice) view.getSerializableProperty(winId, "deviceInfo");
        if (channel == null || device == null) {
            return;
        }
        RecordInfo.RecordType type = (RecordInfo.RecordType) view.getSerializableProperty(winId, RecordInfo.RecordType.class.getSimpleName());
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        if (supportFragmentManager == null) {
            return;
        }

        // The calendar is looked up by container id, so at most one is added to
        // pm_play_calendar_bar by this method.
        RecordCalendarFragment fragment = (RecordCalendarFragment) supportFragmentManager.findFragmentById(R.id.pm_play_calendar_bar);
        Bundle bundle = new Bundle();
        bundle.putSerializable("calendar", playView.getCalendarAt(winId));
        bundle.putSerializable("TYPE", type);
        boolean showStorageStrategy = false;
        // Same rule as in stopPlayback: the flag needs the CloudStorage ability and a notExist or
        // expired strategy status.
        if (device.hasAbility("CloudStorage")) {
            showStorageStrategy = DHChannel.StorageStatus.notExist.name().equals(channel.getStorageStrategyStatus()) ||
                    DHChannel.StorageStatus.expired.name().equals(channel.getStorageStrategyStatus());
        }
        bundle.putString("DEVICE_SNCODE", channel.getDeviceId());
        bundle.putString("CHANNEL_INDEX", channel.getChannelId());
        bundle.putString("CHANNEL_UUID", channel.getUuid());
        bundle.putBoolean("issharefrom", channel.isShared());
        bundle.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", device.hasAbility("HeaderDetect"));
        bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasFunction(channel, DHDevice.Function.localVideoRecord));
        if (MediaPlayFuncSupportUtils.hidesRecordAuthority(device)) {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", false);
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", false);
        } else {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasFunction(channel, DHDevice.Function.videoRecord));
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", MediaPlayFuncSupportUtils.hasFunction(channel, DHDevice.Function.cloudRecordManage));
        }
        bundle.putBoolean("cloud_storage_not_open", showStorageStrategy);
        // The bundle reaches the fragment only when it is first created; an existing fragment is
        // just shown again and keeps its earlier arguments.
        if (fragment == null) {
            fragment = RecordCalendarFragment.newInstance(bundle);
            // A new calendar slides in with the custom animations and is put on the back stack, so
            // Back removes it; commitAllowingStateLoss lets the commit go through even after the
            // activity state is saved.
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.calendar_enter,
                            R.anim.calendar_exit)
                    .add(R.id.pm_play_calendar_bar,
                            fragment,
                            RecordCalendarFragment.class.getSimpleName())
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else {
            supportFragmentManager.beginTransaction()
                    .show(fragment)
                    .commitAllowingStateLoss();
        }
        // The listener is replaced on every call, so it always compares the window's date with
        // the chosen date.
        fragment.setDateSelectedListener(new RecordCalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar) {
                // The window is read again when a date is picked, so the seek goes to whatever
                // window is selected then, not the one selected when the calendar opened.
                int openWinId = view.getSelectedWinID();
                Calendar oldCalendar = playView.getCalendarAt(openWinId);
                // Choosing the same instant does nothing. Otherwise seek is -1, or -2 when the
                // window's date is on or after the chosen date. With notifySeek true,
                // seekPlayback uses the chosen calendar as given and only forwards seek.
                if (oldCalendar.getTime().getTime() == calendar.getTime().getTime()) {
                    return;
                } else {
                    long seek = -1;
                    if (oldCalendar.getTime().getTime() >= calendar.getTime().getTime()) {
                        seek = -2;
                    }
                    seekPlayback(openWinId, calendar, seek, true);
                }
            }
        });
    }

    @Override
    public void onPageSelected(final int winId, final PageChange pageChangeType) {
        if (getView() == null || getView().getActivity() == null) {
            return;
        }
        if (playView == null || playView.getVideoView() == null) {
            return;
        }
        final FragmentActivity activity = getView().getActivity();
        final LCVideoView view = playView.getVideoView();
        boolean talking = view.isCurPageTalkOpened();
        boolean recording = view.isPageRecording();
        if (!talking && !recording) {
            return;
        }
        int selectWinId = view.getSelectedWinID();
        int talkWinId = view.getCurTalkWinID();
        // Controls come back only when talk runs in another window and the selected window is
        // being maximized, is playing, and its stored channel and device support talk.
        if (talking && talkWinId != selectWinId && PageChange.MaxWindow == pageChangeType && winId == selectWinId
                && view.getPlayState(winId) == PlayState.PLAYING
                && MediaPlayFuncSupportUtils.supportsTalk((DHChannel) view.getSerializableProperty(winId, "channelInfo"),
                (DHDevice) view.getSerializableProperty(winId, "deviceInfo"))) {
            playView.setControlsEnabled(true);
        }

        // Example: talk in the selected window with no page recording on a MaxWindow change
        // returns here, so no guide is shown.
        if (!recording && talkWinId == selectWinId
                && (pageChangeType == PageChange.MaxWindow || pageChangeType == PageChange.ResumeWindow)) {
            return;
        }

        // A recording current page with a maximize or restore change also returns, unless talk is
        // open in a window other than the selected one.
        if (view.isCurPageRecording() && (pageChangeType == PageChange.MaxWindow || pageChangeType == PageChange.ResumeWindow)
                && (!talking || talkWinId == selectWinId)) {
            return;
        }

        // Once this preference flag is true the guide never shows again; the same key is given to
        // the tip dialog as its tip key.
        if (PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext())
                .getBoolean("media_play_is_page_change_guide_shown")) {
            return;
        }

        BaseDialogFragment dialog = new TipDialogFragment.Builder()
                .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP)
                .setMarginTop(view.getTop())
                .setScaleType(ImageView.ScaleType.CENTER_CROP)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setImageResId(R.drawable.media_play_page_change_guide)
                .setTipKey("media_play_is_page_change_guide_shown").build();
        dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getName());
    }


    @Override
    public void attachVideoView(LCVideoView view) {
        if (getView() == null) {
            return;
        }
        if (!(getView().getPlayer() instanceof SmartPlayWindowAdapter)) {
            return;
        }
        SmartPlayWindowAdapter player = (SmartPlayWindowAdapter) getView().getPlayer();
        int winId = view.getSelectedWinID();
        PlaySource source = view.getPlaySource(winId);
        boolean isCloudRecord = source instanceof CloudRecordCamera;
        boolean isDevRecord = source instanceof DevRecordCamera;
        if (isCloudRecord || isDevRecord) {
            DHChannel channel = (DHChannel) view.getSerializableProperty(winId, "channelInfo");
            DHDevice device = (DHDevice) view.getSerializableProperty(winId, "deviceInfo");

            if (isDevRecord) {
                // Device records lose the cover, then the controls are hidden when
                // canControlRecord allows it and the playback is paused when it does not.
                player.setCoverUrl(view.getSelectedWinID(), null);
                if (MediaPlayFuncSupportUtils.canControlRecord(channel, device, source)) {
                    player.hideControls(winId);
                } else {
                    player.pausePlayback(winId);
                }
                // When the device supports device-local records, the source's file name is set to
                // an empty string.
                if (MediaPlayFuncSupportUtils.supportsRecordType(device, RecordInfo.RecordType.DeviceLocal)) {
                    ((DevRecordCamera) source).setFileName("");
                }
            } else {
                // Cloud records always lose the cover and have their playback paused.
                player.setCoverUrl(view.getSelectedWinID(), null);
                player.pausePlayback(winId);
            }
        } else {
            super.attachVideoView(view);
        }
    }

    @Override
    public void setVideoSource(LCVideoView view, String streamType) {
        if (view != null) {
            int winId = view.getSelectedWinID();
            PlaySource source = view.getPlaySource(winId);
            boolean isCloudRecord = source instanceof CloudRecordCamera;
            boolean isDevRecord = source instanceof DevRecordCamera;
            if (isCloudRecord || isDevRecord) {
                attachVideoView(view);
                view.stop(winId);
            } else {
                if (view.isCurPageNeedToPlay()) {
                    attachVideoView(view);
                    view.stopCurPage();
                }
            }
        }
    }

    @Override
    public void updateSnapshots(List<String> uuidList, String strMediaPlayUUID) {
        if (playView == null || playView.getVideoView() == null) {
            return;
        }

        LCVideoView view = playView.getVideoView();
        try {
            //截取拿到设备sn value[0]，和channelId  value[1]
            String deviceSN = ChannelUuid.getDeviceSn(strMediaPlayUUID);
            String channelId = ChannelUuid.getChannelId(strMediaPlayUUID);
            DHChannel dhChannel = ProviderLocator.getDeviceCacheManager().getChannel(deviceSN, channelId);
            if (dhChannel != null) {
                DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(deviceSN);
                if (dhDevice == null) {
                    return;
                }
                LCDevice device = null;
                // A multi-device reuses the LCDevice the view already holds for that device id and
                // builds one only when the view has none; other devices always get a new LCDevice
                // with the salt.
                if (dhDevice.isMultiDevice()) {
                    device = view.getDevice(dhDevice.getDeviceId());
                    if (device == null) {
                        device = new LCDevice(dhDevice.getDeviceId(), dhChannel.isStreamEncrypt(), dhChannel.getDeviceId(), dhDevice.getSalt());
                    }
                } else {
                    device = new LCDevice(dhDevice.getDeviceId(), dhChannel.isStreamEncrypt(), dhChannel.getDeviceId(), dhDevice.getSalt());
                }
                LCChannel lcChannel = ChannelBuilder.build(device, dhChannel, dhDevice);
                int selectedWinID = view.getSelectedWinID();
                view.addChannel(selectedWinID, lcChannel);
                // The caller's list is changed in place and never gets a duplicate uuid.
                if (!uuidList.contains(strMediaPlayUUID)) {
                    uuidList.add(strMediaPlayUUID);
                }
            }
        } catch (NumberFormatException e) {
            // Parsing the uuid can throw NumberFormatException; it is logged and the window is
            // left unchanged.
            Logger2.debug("", "mediaPlayUUID convert error,resultStrings[1] is not pure number");
            e.printStackTrace();
        }

    }

    @Override
    public void stopRecord() {
        if (playView == null || playView.getVideoView() == null) {
            return;
        }
        LCVideoView view = playView.getVideoView();
        int winId = view.getSelectedWinID();
        if (!view.isCameraExist(winId)) {
            return;
        }
        view.setPaused(winId, PlayHelper.toPlaySpeed(view.getPlaySpeedByWinId(winId)));
    }

    @Override
    public void showPlaybackError(SmartPlayWindowAdapter player, final String event, final String deviceSN, boolean isOnline) {
        if (getView() == null || getView().getActivity() == null) {
            return;
        }
        if (playView == null || playView.getVideoView() == null) {
            return;
        }
        LCVideoView view = playView.getVideoView();
        for (int winId = 0; winId < view.getCellWindowSize(); winId++) {
            PlaySource source = view.getPlaySource(winId);
            if (source == null || !(source instanceof LCChannel) || !((BasePlaySource) source).getDeviceSn().equals(deviceSN)) {
                continue;
            }
            // Taken before any stop below, so the confirm dialog sees whether the window was open
            // or recording beforehand.
            boolean isPlaying = view.isWindowOpened(winId) || view.isRecording(winId);
            if ("DEVICE_LIST_CHANGED".equals(event)) {
                view.stop(winId);
                // Each matching window is stopped, reset, marked offline and locked, and the
                // overlay's window index moves to it, so after the loop it points at the last
                // match.
                player.setWindowState(winId, null, 0);
                view.setBooleanProperty(winId, "lc.player.property.PROPERTY_CHANNEL_ONLINE", false);
                player.showLockScreen(winId);
                if (playView != null) {
                    playView.setWindowIndex(winId);
                }
                // Only the selected window also has its definition and PTZ tool bars turned off.
                if (winId == view.getSelectedWinID()) {
                    VerticalToolBar verticalToolBar = (VerticalToolBar) playView.getChannelView(R.id.vertical_tool_bar);
                    if (verticalToolBar != null) {
                        verticalToolBar.setDefinitionEnabled(false);
                    }
                    HorizontalToolBar horizontalToolBar = (HorizontalToolBar) playView.getChannelView(R.id.ptz_toolbar);
                    if (horizontalToolBar != null) {
                        horizontalToolBar.setPtzEnabled(false);
                    }
                }
            } else if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE".equals(event)) {
                final DHChannel channel = (DHChannel) view.getSerializableProperty(winId, "channelInfo");
                if (null == channel) {
                    // These returns end the whole loop, not just this window, so later windows of
                    // the same device are not visited.
                    return;
                }
                if (isOnline) {
                    // With isOnline true, a channel already marked on is left alone; otherwise the
                    // window is stopped, flagged closed and unplayable, and the channel is stored
                    // with status on.
                    if (DHChannel.CameraStatus.on.name().equals(channel.getCameraStatus())) {
                        return;
                    }
                    view.stop(winId);
                    player.setWindowState(winId, null, 0);
                    view.setSerializableProperty(winId, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE", Boolean.TRUE);

                    view.setSerializableProperty(winId, "lc.player.property.CAN_PLAY", Boolean.FALSE);
                    // The PTZ button visibility of the window follows supportsPtz for the channel.
                    boolean canTalk = MediaPlayFuncSupportUtils.supportsPtz(channel);
                    channel.setCameraStatus(DHChannel.CameraStatus.on.name());
                    view.setSerializableProperty(winId, "channelInfo", channel);
                    player.setShowPtz(winId, canTalk);
                    // Only the selected window gets the confirm dialog and becomes the overlay's
                    // window index.
                    if (winId == view.getSelectedWinID()) {
                        showConfirmDialog(view, winId, isPlaying);
                        if (playView != null) {
                            playView.setWindowIndex(winId);
                        }
                    }
                    LivePlaybackMixFragment fragment = null;
                    if (getView().getActivity().getFragmentManager() != null) {
                        fragment = (LivePlaybackMixFragment) getView().getActivity()
                                .getSupportFragmentManager()
                                .findFragmentById(R.id.pm_playback_panorama_fragment);
                    }
                    if (fragment != null) {
                        // Any panorama build running for this window in the panorama fragment is
                        // cancelled.
                        fragment.cancelPanoramaBuild(winId);
                    }
                } else {
                    // With isOnline false, a channel already off is skipped; otherwise both
                    // same-source windows are marked closed and the covers are refreshed.
                    if (DHChannel.CameraStatus.off.name().equals(channel.getCameraStatus())) {
                        return;
                    }
                    int otherWinId = view.getTheOtherSameSourceWinID(winId);
                    markCameraClosed(view, player, winId, deviceSN, channel.getChannelIdInterValue());
                    markCameraClosed(view, player, otherWinId, deviceSN, channel.getChannelIdInterValue());
                    attachVideoView(view);
                }
            }
        }
    }

    @Override
    public void setSpeed(final int type, final int winId, boolean hideControl) {
        Logger2.debug("", "playByType: type " + type);
        if (playView == null || playView.getVideoView() == null) {
            return;
        }

        final LCVideoView videoView = playView.getVideoView();
        setActionCallback(new ActionCallback() {

            @Override
            public void onBeforePlay() {
                // The cover refresh is skipped for 260 and 261, the types that only update
                // progress.
                if (type != 260 && type != 261) {
                    attachVideoView(videoView);
                }
            }

            @Override
            public void onMobilePlayConfirmed() {
                switch (type) {
                    case 257:
                        if (videoView != null) {
                            videoView.resume(winId, hideControl);
                        }
                        break;
                    case 258:
                        if (videoView != null) {
                            videoView.playCurPage();
                        }
                        break;
                    case 259:
                        if (videoView != null) {
                            videoView.play(winId);
                        }
                        break;
                    case 260:
                        if (playView != null) {
                            playView.updateProgress(winId, 0, false);
                        }
                        break;
                    case 261:
                        if (playView != null) {
                            playView.updateProgress(winId, 0, true);
                        }
                        break;
                    default:
                        break;
                }
                // The Wi-Fi path runs the same switch but leaves this flag alone.
                TalkEvents.needNetworkTip = false;
            }

            @Override
            public void onWifiPlay() {
                switch (type) {
                    case 257:
                        if (videoView != null) {
                            videoView.resume(winId, hideControl);
                        }
                        break;
                    case 258:
                        if (videoView != null) {
                            videoView.playCurPage();
                        }
                        break;
                    case 259:
                        if (videoView != null) {
                            videoView.play(winId);
                        }
                        break;
                    case 260:
                        if (playView != null) {
                            playView.updateProgress(winId, 0, false);
                        }
                        break;
                    case 261:
                        if (playView != null) {
                            playView.updateProgress(winId, 0, true);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNetworkUnavailable() {
                // With no network, 257 still resumes the window and shows the mobile-network tip;
                // every other type only shows the network-unavailable tip.
                if (type == 257) {
                    if (videoView != null) {
                        videoView.resume(winId, hideControl);
                    }
                    if (getView() != null) {
                        getView().setOrientation(R.string.media_play_mobile_network_tip);
                    }
                } else if (getView() != null) {
                    getView().setOrientation(R.string.common_network_unavailable);
                }
            }

            @Override
            public void onDialogDismiss() {
                if (getView() != null) {
                    getView().hideControls();
                }
            }

            @Override
            public void onDialogShow() {
                if (getView() != null) {
                    getView().resumePlayback();
                }
            }

            @Override
            public void onMobilePlay() {
                // On mobile data the play types 257 and 258 always add the mobile tip, and 259
                // adds it only when the window has no PLAY_NEXT_RECORD property.
                switch (type) {
                    case 257:
                        if (videoView != null) {
                            videoView.resume(winId, hideControl);
                        }
                        if (getView() != null) {
                            getView().setOrientation(R.string.media_play_mobile_network_tip);
                        }
                        break;
                    case 258:
                        if (videoView != null) {
                            videoView.playCurPage();
                        }
                        if (getView() != null) {
                            getView().setOrientation(R.string.media_play_mobile_network_tip);
                        }
                        break;
                    case 259:
                        if (videoView != null) {
                            videoView.play(winId);
                        }
                        if (videoView != null && !videoView.hasProperty(winId, "PLAY_NEXT_RECORD") && getView() != null) {
                            getView().setOrientation(R.string.media_play_mobile_network_tip);
                        }
                        break;
                    case 260:
                        if (playView != null) {
                            playView.updateProgress(winId, 0, false);
                        }
                        break;
                    case 261:
                        if (playView != null) {
                            playView.updateProgress(winId, 0, true);
                        }
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    public void setStreamType(int winId, PlaySource source) {
        if (source == null) {
            return;
        }
        if (playView == null || playView.getVideoView() == null) {
            return;
        }
        LCVideoView videoView = playView.getVideoView();
        CommandSink camera = (CommandSink) source;
        String password = camera.getPassword();
        int type;
        // The login failure is checked first, so a window with both a failed login and no password
        // gets 261.
        if (videoView.hasProperty(winId, "lc.player.property.RTSP_AUTH_FAILED")) {
            videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", false);
            type = 261;
        } else if (TextUtils.isEmpty(password) && camera.isEncrypt()) {
            videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", false);
            type = 260;
        } else {
            videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
            type = 259;
        }
        setSpeed(type, winId, false);
    }


    @Override
    public void deleteFiles(List<String> instances, int type) {
        if (!MediaPlayFuncSupportUtils.isGuideEnabled()) {
            return;
        }
        if (getView() == null || getView().getActivity() == null || getView().getActivity().getFragmentManager() == null) {
            return;
        }
        if (playView == null || playView.getVideoView() == null) {
            return;
        }

        final LCVideoView view = playView.getVideoView();
        boolean showTitle = true;
        //用户指南
        FragmentManager supportFragmentManager = getView().getActivity().getSupportFragmentManager();
        ArrayList<GuideItem> guides = null;
        int selectWinId = view.getSelectedWinID();
        DHDevice dhDevice = (DHDevice) view.getSerializableProperty(selectWinId, "deviceInfo");
        DHChannel data = (DHChannel) view.getSerializableProperty(selectWinId, "channelInfo");
        // Type 0 builds the play guides without a title.
        if (type == 0) {
            showTitle = false;
            guides = GuideDialog.buildPlayGuides(instances, data, dhDevice, view);
        } else if (type == R.id.media_play_menu_cloud) {
            // For the cloud menu the title goes into buildCloudGuides only when the window plays
            // PublicCloud records, cloud help is supported and the channel is not shared; the
            // dialog's own title is then turned off.
            boolean isCloud = (view.getSerializableProperty(view.getSelectedWinID(), RecordInfo.RecordType.class.getSimpleName()) == RecordInfo.RecordType.PublicCloud);
            boolean canShowCloudHelp = MediaPlayFuncSupportUtils.supportsCloudHelp(data, dhDevice);
            boolean isShared = data.isShared();
            showTitle = isCloud && (canShowCloudHelp && !isShared);
            guides = GuideDialog.buildCloudGuides(showTitle);
            showTitle = false;
        } else if (type == R.id.menu_full_record) {
            showTitle = false;
            guides = GuideDialog.buildRecordGuides(data, dhDevice);
        } else if (type == R.id.flood_horn_image_view) {
            guides = GuideDialog.buildFloodGuides(MediaPlayFuncSupportUtils.supportsFloodHorn(data, dhDevice), playView.getChannelView(R.id.ptz_panel_view));
        } else {
            if (type == R.id.guide_reset) {
                guides = GuideDialog.buildResetGuides();
            }
            showTitle = false;
        }
        if (guides != null && guides.size() != 0) {
            final String tagDialog = GuideDialog.class.getSimpleName();
            // A dialog already present under the same tag is reused and gets the new guides and
            // listeners.
            GuideDialog guideDialog = (GuideDialog) supportFragmentManager.findFragmentByTag(tagDialog);
            if (guideDialog == null) {
                guideDialog = GuideDialog.newInstance();
            }
            guideDialog.setShowTitle(showTitle);
            guideDialog.setGuides(guides);
            guideDialog.setListeners(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (getView() != null) {
                        getView().resumePlayback();
                    }
                }
            }, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (getView() != null) {
                        getView().hideControls();
                    }
                }
            });
            guideDialog.show(supportFragmentManager, tagDialog);
        }
    }

    @Override
    public void refreshView() {
        if (getView() == null || getView().getActivity() == null) {
            return;
        }
        if (playView == null || playView.getVideoView() == null) {
            return;
        }

        final LCVideoView view = playView.getVideoView();
        FragmentActivity activity = getView().getActivity();

        int winId = view.getSelectedWinID();
        PlaySource source = view.getPlaySource(winId);
        if (source != null && (source instanceof DevRecordCamera || source instanceof CloudRecordCamera)) {
            PlayState state = view.getPlayState(winId);
            if (PlayState.PAUSE != state) {
                if (PlayState.PLAYING == state) {
                    view.pauseWindow(winId);
                } else {
                    view.stop(winId);
                }
            }
        } else {
            view.stopCurPage();
        }
        DialogUtils.dismissAlertDialog(activity);
    }

    @Override
    public void startTalk(LCVideoView videoView, int selectWinId, Handler mUIHandler, DHChannel channel, String info) {
        super.startTalk(videoView, selectWinId, mUIHandler, channel, info);
        if ("BTN_TAG_CLOSE_CAMERA".equals(info)) {
            final DHChannel data = (DHChannel) videoView.getSerializableProperty(selectWinId, "channelInfo");
            final DHDevice device = (DHDevice) videoView.getSerializableProperty(selectWinId, "deviceInfo");
            if (null == data || null == device) {
                return;
            }
            if (getView() == null) {
                return;
            }
            final SmartPlayWindowAdapter player = (SmartPlayWindowAdapter) getView().getPlayer();
            player.setShowRecord(selectWinId, false);
            boolean isMultiChannel = device.getChannelNum() > 1;
            // A device with one channel or fewer sends an empty channel id, so the switch is set
            // for the whole device.
            String channelId = isMultiChannel ? data.getChannelId() : "";
            ProviderLocator.getDeviceProvider().setAbilitySwitch(data.getDeviceId(), channelId,
                    DHDevice.AbilitysSwitch.closeCamera.name(), false, new ErrorHandler() {
                        @Override
                        public void handleError(Message msg) {
                            // Without a view or outside full screen the result is dropped and the
                            // record button stays hidden.
                            if (getView() == null || !getView().isFullscreen()) {
                                return;
                            }
                            player.setShowRecord(selectWinId, true);
                            // A what value other than 1 shows the error tip for arg1; with 1, obj
                            // must be a Boolean, and false shows the close-camera-failed tip.
                            if (msg.what != 1) {
                                if (getView() != null) {
                                    getView().setOrientation(ErrorCodeHelper.getErrorTip(msg.arg1));
                                }
                                return;
                            }
                            boolean changeToClass = (Boolean) msg.obj;
                            if (!changeToClass) {
                                if (getView() != null) {
                                    getView().setOrientation(R.string.media_play_close_camera_failed);
                                }
                                return;
                            }
                            // On success both windows showing this channel are marked closed and
                            // restarted as needed.
                            refreshWindowPair(videoView, player, selectWinId, data.getDeviceId(), data.getChannelIdInterValue());
                        }
                    }
            );

        }
    }

    @Override
    public void shareFiles(List<String> list, Bundle dataSource) {
        if (getView() == null || getView().getActivity() == null) {
            return;
        }
        if (playView == null || playView.getVideoView() == null) {
            return;
        }
        final FragmentActivity activity = getView().getActivity();
        final LCVideoView view = playView.getVideoView();
        DeviceRepository deviceCacheManager = ProviderLocator.getDeviceCacheManager();
        if (deviceCacheManager == null) {
            return;
        }

        int count = 0;
        LCDevice lcDevice = null;
        String preDeviceId = "";
        for (final String uuid : list) {
            // count rises for every uuid, including those whose lookup fails, so the 128 limit
            // below counts list positions, not added channels.
            final int finalI = ++count;
            try {
                //截取拿到设备sn value[0]，和channelId  value[1]
                String deviceSN = ChannelUuid.getDeviceSn(uuid);
                String channelId = ChannelUuid.getChannelId(uuid);
                final DHChannel channel = deviceCacheManager.getChannel(deviceSN, channelId);
                if (channel != null) {
                    DHDevice device = deviceCacheManager.getDevice(deviceSN);
                    if (device == null) {
                        // A missing device clears the cached LCDevice, so the next uuid always
                        // builds a new one.
                        lcDevice = null;
                        preDeviceId = "";
                        continue;
                    }
                    // The LCDevice is shared only across consecutive uuids of the same
                    // multi-device; any other change of device builds a new one without salt.
                    if (lcDevice == null || !device.isMultiDevice() || !device.getDeviceId().equals(preDeviceId)) {
                        lcDevice = new LCDevice(device.getDeviceId(), channel.isStreamEncrypt(), channel.getDeviceId());
                    }
                    final LCChannel lcChannel = ChannelBuilder.build(lcDevice, channel, device);
                    preDeviceId = device.getDeviceId();
                    if (dataSource != null && dataSource.containsKey("CHANNEL_UUID_ARRAY")) {
                        if (playView != null) {
                            playView.onChannelChanged(false, true, channel);
                        }
                        // 超过128路时不再添加到播放窗口
                        if (count > 128) {
                            continue;
                        }
                        if (activity == null) {
                            continue;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (activity != null && view != null) {
                                    int cellWindowSize = view.getCellWindowSize();
                                    view.appendChannel(lcChannel);
                                    // Playback starts once, when the appended entry fills the page
                                    // or is the last of a shorter list, e.g. 6 uuids on 4 cells
                                    // trigger at entry 4 and 3 uuids on 4 cells trigger at entry
                                    // 3.
                                    boolean b = finalI == cellWindowSize || (list.size() < cellWindowSize && finalI == list.size());
                                    if (b) {
                                        if (view.isCurPageNeedToPlay()) {
                                            // Type 258 plays the whole current page; window 0 is
                                            // passed only as the id.
                                            setSpeed(258, 0, false);
                                        }
                                    }
                                }
                            }
                        });

                        continue;
                    }
                    if (playView != null) {
                        playView.onChannelChanged(false, true, channel);
                    }
                    List<LCChannel> lcChannels = new ArrayList<>();
                    lcChannels.add(lcChannel);
                    // Without the uuid-array key each channel is added to the view at once, on the
                    // calling thread.
                    view.addChannels(lcChannels);
                }
            } catch (NumberFormatException e) {
                Logger2.debug("", "mediaPlayUUID convert error,resultStrings[1] is not pure number");
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers a callback that plays every given window, after refreshing the selected cover in
     * onBeforePlay. With null or no ids, the Wi-Fi and confirmed paths play nothing and the
     * confirmed path leaves needNetworkTip unchanged.
     */
    public void closeWindows(final Integer... winIds) {
        if (playView == null || playView.getVideoView() == null) {
            return;
        }
        final LCVideoView view = playView.getVideoView();
        setActionCallback(new ActionCallback() {
            @Override
            public void onMobilePlayConfirmed() {
                if (null != winIds && winIds.length != 0) {
                    for (int i : winIds) {
                        int winId = i;
                        if (view != null) {
                            view.play(winId);
                        }
                    }
                    TalkEvents.needNetworkTip = false;
                }
            }

            @Override
            public void onDialogShow() {
                if (getView() != null) {
                    getView().resumePlayback();
                }
            }

            @Override
            public void onDialogDismiss() {
                if (getView() != null) {
                    getView().hideControls();
                }
            }

            @Override
            public void onBeforePlay() {
                attachVideoView(view);
            }

            @Override
            public void onWifiPlay() {
                if (null != winIds && winIds.length != 0) {
                    for (int i : winIds) {
                        int winId = i;
                        if (view != null) {
                            view.play(winId);
                        }
                    }
                }
            }

            @Override
            public void onMobilePlay() {
                // The mobile path plays each id and then shows the mobile-network tip.
                for (int winId : winIds) {
                    view.play(winId);
                }
                if (getView() != null) {
                    getView().setOrientation(R.string.media_play_mobile_network_tip);
                }
            }

            @Override
            public void onNetworkUnavailable() {
                if (getView() != null) {
                    getView().setOrientation(R.string.common_network_unavailable);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The parent is torn down first, then the overlay is dropped, so later calls return at
        // their playView checks.
        super.onDestroy();
        playView = null;
    }

    @Override
    public boolean isPlaying() {
        if (getView() == null || getView().getActivity() == null) {
            return true;
        }
        if (playView == null || playView.getVideoView() == null) {
            return true;
        }

        final FragmentActivity host = getView().getActivity();
        final ArrayList buildingSources = playView.getVideoView().getPlayerSourcesByState(
                "BUILD_PANORAMA_STATE",
                MediaPlayPropertyKey.BuildPanoramaState.Building.name());
        if (buildingSources != null && buildingSources.size() > 0) {
            MessageDialog.Builder builder = new MessageDialog.Builder(host);
            // resumePlayback is called on the view before the dialog is built, and the cancel
            // button only hides the controls again.
            getView().resumePlayback();
            builder.setTitle(R.string.common_message_full_panorama_information_110276608)
                    .setLeftButton(R.string.common_cancel_110190864, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog messageDialog, int which, boolean keepOpenSelected) {
                            if (getView() != null) {
                                getView().hideControls();
                            }
                        }
                    })
                    .setRightButton(R.string.complete_photographing_110617901, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog messageDialog,
                                                  int which, boolean keepOpenSelected) {
                            for (PlaySource source : (ArrayList<PlaySource>) buildingSources) {
                                BasePlaySource s = (BasePlaySource) source;
                                // Each building source's panorama build is stopped by a channel
                                // uuid made from its device SN, channel index as text and share
                                // state.
                                ProviderLocator.getChannelProvider().stopPanoramaBuild(ChannelUuid.create(s.getDeviceSn(), "" + s.getChannelIndex(), s.getShareState()), null);
                            }
                            if (host == null) return;
                            host.finish();
                        }
                    });
            builder.build().show(host.getSupportFragmentManager(), "mForegroundDialog");
            return true;
        }
        host.finish();
        return true;
    }
}
