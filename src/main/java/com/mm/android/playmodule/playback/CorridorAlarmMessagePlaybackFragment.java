/*
 * Plays back the recorded video behind one alarm message, showing the alarm's cover picture first.
 * initData reads the alarm, switch flag and optional record from the arguments. onActivityCreated
 * draws the cover and calls loadAlarmRecord, which either fetches the message's own record by id
 * or searches records around the alarm time and keeps the one chosen by findNearestRecord.
 * applyRecordInfo then starts that record through the RecordPlayPresenter. Play, seek and popup
 * actions share alarmInfo, recordInfo, recordDuration and playRequested, and pass through
 * checkRecordAbility. Encrypted streams ask for a password, which onConfirm either checks by
 * reloading the cover (statusFlag 101) or applies directly (102); the package-private members are
 * read by the callback and runnable classes of this package.
 */
package com.mm.android.playmodule.playback;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import app.provider.ProviderLocator;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.CommandSink;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.oemconfigmodule.data.OemKeyManager;
import com.mm.android.playmodule.AnimationIds;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.StringIds;
import com.mm.android.playmodule.TipImageIds;
import com.mm.android.playmodule.dialog.PasswordDialogFragment;
import com.mm.android.playmodule.dialog.TipDialogFragment;
import com.mm.android.playmodule.imagealarm.ImageAlarmFragment;
import com.mm.android.playmodule.player.PlayViewConfig;
import com.mm.android.playmodule.player.PlaybackController;
import com.mm.android.playmodule.player.PlayWindowAdapter;
import com.mm.android.playmodule.player2.PlaybackView;
import com.mm.android.playmodule.popupwindow.PicturePopupWindow;
import com.mm.android.playmodule.presenter.BasePresenter;
import com.mm.android.playmodule.presenter.RecordPlayPresenter;
import com.mm.android.playmodule.ui.ControlMarker;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayHelper;
import com.mm.android.playmodule.utils.PlayUrlUtils;
import com.mm.android.playmodule.utils.RecordTimeUtils;
import com.mm.android.playmodule.utils.ThumbnailLoadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides the PlaybackView player callbacks, it receives thumb clicks, the cover popup's dismissal
 * and picture save results, so the player, the popup and the image fragment all report back to
 * this one object.
 */
public class CorridorAlarmMessagePlaybackFragment extends RecordPlaybackFragment implements ThumbImageView.OnThumbClickListener, PicturePopupWindow.ViewDismissListener<UniAlarmMessageInfo>, PicturePopupWindow.SaveResultListener, PlaybackView {
    /**
     * Log tag; the callback classes log under the same literal.
     */
    private final String TAG = "CorridorAlarmMessagePlaybackFragment";

    /**
     * Read from the "is_message_switch_support" argument. When true, the cover popup and the image
     * preview get the "ALARM_MESSAGE_LIST" argument to move between alarms, and the cover guide
     * may be shown.
     */
    private boolean isMessageSwitchSupported = false;

    /**
     * Set true when a record search ends without a playable record, in queryPlaybackRecord and in
     * handlePlaybackError. onDismissed clears it when a new alarm is loaded. While it is true,
     * failed cover loads for the current alarm leave the window alone instead of calling
     * updatePlayState.
     */
    boolean playRequested = false;

    /**
     * Only one storage offer is kept at a time; showStorageDialog dismisses the previous one
     * before building a new one.
     */
    private MessageDialog storageDialog;

    private boolean hasLocalRecord;

    private boolean hasVideoRecord;

    /**
     * The three record flags are recomputed in initData and checkRecordAbility. When all
     * three are false, playing and seeking only show the no-permission toast.
     */
    private boolean hasCloudRecord = true;

    /**
     * Handler of the record query in flight. Each new query cancels the previous handler, so a
     * late reply for an earlier alarm is not applied, and onDestroy cancels it as well.
     */
    private ErrorHandler messageCallback;

    /**
     * Set from the alarm type, compared ignoring case, in initData and onDismissed. Such alarms
     * open the image preview fragment and never start a record query.
     */
    private boolean isNotOpenedDoor = false;

    /**
     * Package-private so the callback and runnable classes can read the current alarm; the message
     * query reply and onDismissed replace it.
     */
    UniAlarmMessageInfo alarmInfo;

    /**
     * Length in seconds of the record being played, set by applyRecordInfo and setupPlayer.
     * clampPlayPosition and onSeekProgress use it to keep seeks 3 seconds before the end.
     */
    private int recordDuration;

    /**
     * Opens the app's cloud storage page for the alarm's channel; reached from the storage
     * dialog's confirm button. The bundle carries the channel uuid, device serial, numeric channel
     * index and request code 10086. A channel missing from the cache, or any exception while
     * reading it, shows the device-not-found toast.
     */
    private void playChannelRecord() {
        if (alarmInfo == null) {
            return;
        }

        String deviceId = alarmInfo.getDeviceId();
        String channelId = alarmInfo.getChildId();

        try {
            DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);

            if (channel == null) {
                showToastResource(StringIds.deviceNotFound);
                return;
            }

            Bundle bundle = new Bundle();

            bundle.putString("CHANNEL_UUID", channel.getUuid());

            bundle.putString("DEVICE_SNCODE", channel.getDeviceId());

            bundle.putInt("CHANNEL_INDEX", channel.getChannelIdInterValue());

            bundle.putInt("request_code", 10086);

            ProviderLocator.getAppProvider().openCloudStoragePage(getActivityOrNull(), bundle);
        } catch (Exception e) {
            e.printStackTrace();

            showToastResource(StringIds.deviceNotFound);
        }
    }

    /**
     * Runs from handler message 8199, which initData posts 500 ms after start. Pictures are
     * fetched only when the alarm has none. A reply that arrives after the fragment stops being
     * ready is dropped.
     */
    private void loadMissingThumbnails() {
        getThumbUrl(alarmInfo);

        if (alarmInfo.getPicurlArray() == null || alarmInfo.getPicurlArray().size() == 0) {
            ProviderLocator.getMessageProvider().loadAlarmPictures(alarmInfo, new ErrorHandler() {
                @Override
                public void processMessage(Message msg) {
                    if (!isFragmentReady()) {
                        return;
                    }

                    ArrayList<String> picUrls = (ArrayList<String>) msg.obj;

                    // Storing the fetched list on the alarm makes getThumbUrl return its first
                    // entry, so showCoverPreviewFor below loads that picture.
                    alarmInfo.setPicurlArray(picUrls);

                    showCoverPreviewFor(alarmInfo);
                }
            });
        }
    }

    /**
     * Used after a cover loads. It posts pausePlayback for the window to the UI thread, whatever
     * thread the result arrived on, and does nothing once the fragment has no activity.
     */
    private void refreshPreviewAt(int winId) {
        if (getActivityOrNull() == null) {
            return;
        }

        getActivityOrNull().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((PlayWindowAdapter) playController).pausePlayback(winId);
            }
        });
    }

    /**
     * Only a visible dialog is dismissed and forgotten. dismissAllowingStateLoss lets this also
     * run from onDestroy, after the state has been saved.
     */
    private void dismissStorageDialog() {
        if (storageDialog != null && storageDialog.isVisible()) {
            storageDialog.dismissAllowingStateLoss();
            storageDialog = null;
        }
    }

    /**
     * Opens the password dialog for the window with the given message resource, telling it whether
     * the alarm's device has TCM ability.
     */
    private void showPasswordDialog(int winID, int messageResID) {
        if (alarmInfo == null) {
            return;
        }

        PlayHelper.showVideoEncryptDialogWithOffset(
                        getActivityOrNull(), this, winID, PlayHelper.hasTcmAbility(alarmInfo.getDeviceId()), false, messageResID);
    }

    /**
     * Offers cloud storage when the channel has nothing to play. Cancel just closes the dialog;
     * confirm leads to playChannelRecord. An activity is needed for its fragment manager.
     */
    private void showStorageDialog() {
        if (getActivityOrNull() == null) {
            return;
        }

        dismissStorageDialog();

        MessageDialog.Builder builder = new MessageDialog.Builder(getActivityOrNull());

        builder.setTitle(StringIds.cloudStorageTitle);

        builder.setMessage(StringIds.cloudStorageMessage);

        builder.setLeftButton(StringIds.cancel, null);

        builder.setRightButton(StringIds.cloudStorageConfirm,
                new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int position, boolean checked) {
                        playChannelRecord();
                    }
                });

        storageDialog = builder.build();

        storageDialog.show(getActivityOrNull().getSupportFragmentManager(), "LCAlertDialog");
    }

    /**
     * Keeps a seek target at least 3 seconds before the end. Example: with recordDuration 60, time
     * 58 becomes 57 and time 40 stays 40.
     */
    private int clampPlayPosition(int time) {
        if (time >= recordDuration - 3) {
            return recordDuration - 3;
        } else {
            return time;
        }
    }

    /**
     * Cover URL for an alarm. A picture list with entries gives its first entry, and an empty list
     * gives the alarm's own thumbnail URL. When the result is still empty, including with a null
     * list, the current record's background thumbnail is used. Returns "" when nothing is found.
     */
    private String getThumbUrl(UniAlarmMessageInfo info) {
        String thumbUrl = "";

        if (info != null) {
            List<String> picUrls = info.getPicurlArray();

            if (picUrls != null) {
                if (picUrls.isEmpty()) {
                    thumbUrl = info.getThumbUrl();
                } else {
                    thumbUrl = picUrls.get(0);
                }
            }
        }

        if (TextUtils.isEmpty(thumbUrl) && recordInfo != null) {
            thumbUrl = recordInfo.getBackgroudThumbUrl();
        }

        return thumbUrl;
    }

    /**
     * Same choice as getThumbUrl, made for the current alarmInfo; onConfirm uses it to pick the
     * picture that checks an entered password.
     */
    private String getCurrentThumbUrl() {
        String thumbUrl = "";

        if (alarmInfo != null) {
            List<String> picUrls = alarmInfo.getPicurlArray();

            if (picUrls != null) {
                if (picUrls.isEmpty()) {
                    thumbUrl = alarmInfo.getThumbUrl();
                } else {
                    thumbUrl = picUrls.get(0);
                }
            }
        }

        if (TextUtils.isEmpty(thumbUrl) && recordInfo != null) {
            thumbUrl = recordInfo.getBackgroudThumbUrl();
        }

        return thumbUrl;
    }

    /**
     * Ends a search that found no playable record. The current record is always dropped and the
     * controls reset first. Alarms opened with "message_id" only get the no-record toast.
     * Otherwise window 0 is paused and playRequested is set before the device checks below choose
     * between toasts and the cloud storage offer; cache errors show device-not-found.
     */
    private void queryPlaybackRecord() {
        resetPlaybackState();

        if (getArguments() != null && getArguments().containsKey("message_id")) {
            showToastResource(StringIds.noRecord);
            return;
        }

        ((PlaybackController) playController).pauseWindow(0);
        playRequested = true;

        try {
            DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(alarmInfo.getDeviceId(), alarmInfo.getChildId());
            DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(alarmInfo.getDeviceId());

            if (channel == null || dhDevice == null) {
                showToastResource(StringIds.deviceNotFound);

                return;
            }

            // When the channel grants none of the three record abilities, the permission toast
            // replaces the no-record one.
            if (!hasLocalRecord && !hasVideoRecord && !hasCloudRecord) {
                showToastResource(StringIds.noRecordPermission);

                return;
            }

            // The storage offer needs all of these: a channel that is not shared, an empty SD
            // card, CloudStorage ability, a storage strategy that does not exist or has expired,
            // and cloud storage enabled in the OEM config. Any other case shows the no-record
            // toast.
            if (!getArguments().containsKey("message_id") && !channel.isShared()
                    && DHDevice.SdcardStatus.empty.name().equals(dhDevice.getSdcardStatus())) {
                if (dhDevice.hasAbility("CloudStorage")
                        && (DHChannel.StorageStatus.notExist.name().equals(channel.getStorageStrategyStatus())
                        || DHChannel.StorageStatus.expired.name().equals(channel.getStorageStrategyStatus()))) {
                    if (OemConfigManager.getInstance().isCloudStorageEnabled()) {
                        showStorageDialog();
                    } else {
                        showToastResource(StringIds.noRecord);
                    }
                } else {
                    showToastResource(StringIds.noRecord);
                }
            } else {
                showToastResource(StringIds.noRecord);
            }
        } catch (Exception e) {
            e.printStackTrace();

            showToastResource(StringIds.deviceNotFound);
        }
    }

    // Prefers a record that contains the alarm time, otherwise the one whose edge is closest to it
    private RecordInfo findNearestRecord(List<RecordInfo> records) {
        RecordInfo recordInfo = null;

        List<RecordInfo> list = new ArrayList<>();

        if (records != null && !records.isEmpty()) {
            recordInfo = records.get(0);

            // Seeds the best gap with the first record's nearer edge, so a later record replaces
            // it only when strictly closer; on ties the earlier record stays.
            double gap = Integer.MAX_VALUE;

            long alarmTime = alarmInfo.getTime();

            if (Math.abs(recordInfo.getStartTime() - alarmTime) < Math.abs(alarmTime - recordInfo.getEndTime())) {
                gap = Math.abs(recordInfo.getStartTime() - alarmTime);
            } else {
                gap = Math.abs(alarmTime - recordInfo.getEndTime());
            }

            // Example: for alarm time 100, records 0–50 and 120–200 give gaps 50 and 20, so the
            // second is kept. A record 90–110 would be returned instead, whatever its gap, because
            // it contains 100.
            for (int i = 0; i < records.size(); i++) {
                RecordInfo fileInfo = records.get(i);

                long startTime = fileInfo.getStartTime();
                long endTime = fileInfo.getEndTime();

                if (alarmTime >= startTime && alarmTime <= endTime) {
                    list.add(fileInfo);
                } else {
                    double temp = 0;

                    if (Math.abs(startTime - alarmTime) < Math.abs(alarmTime - endTime)) {
                        temp = Math.abs(startTime - alarmTime);
                    } else {
                        temp = Math.abs(alarmTime - endTime);
                    }

                    if (temp < gap) {
                        recordInfo = fileInfo;

                        gap = temp;
                    }
                }
            }

            // Records that contain the alarm time take precedence over the nearest one; among
            // several, the first in list order is returned. Null or empty input returns null.
            if (list.isEmpty()) {
                return recordInfo;
            }

            return list.get(0);
        }

        return recordInfo;
    }

    /**
     * Called from onThumbClick, with true for state 101 and false for 100; the flag goes to the
     * app provider's updateThumbSetting.
     */
    private void setSoundEnabled(boolean enabled) {
        ProviderLocator.getAppProvider().updateThumbSetting(enabled);
    }

    /**
     * Switches the toolbar into cloud mode when a record file exists; a null record does nothing.
     */
    private void prepareRecordCamera(RecordInfo info) {
        if (info == null) {
            return;
        }

        if (isRecordFileExists()) {
            playbackToolBar.enableCloudMode();
        }
    }

    /**
     * Finds the record behind alarmInfo and plays it when shouldPlay is true. checkRecordAbility
     * aborts first when the device or channel is gone. Alarms opened with "message_id" query their
     * single message record, unless a record is already loaded; the others search records around
     * the alarm time. Both replies go through messageCallback, hide the loading view and end in
     * applyRecordInfo, queryPlaybackRecord or handlePlaybackError.
     */
    private void loadAlarmRecord(final boolean shouldPlay) {
        if (checkRecordAbility(alarmInfo)) {
            return;
        }

        if (getArguments() != null && getArguments().containsKey("message_id")) {
            if (recordInfo != null) {
                return;
            }

            final long messageId = getArguments().getLong("message_id");

            if (messageCallback != null) {
                messageCallback.cancel();

                messageCallback = null;
            }

            // what 1 carries the message's video info. The alarm is rebuilt from it, keeping the
            // old region, name and pictures; the message picture is used only when the alarm has
            // none. The cover is then redrawn. A missing info or a record id of 0 counts as no
            // record.
            messageCallback = new ErrorHandler() {
                @Override
                public void processMessage(Message msg) {
                    if (!isFragmentReady()) {
                        return;
                    }

                    dismissLoading();

                    if (msg.what == 1) {
                        VideoMessageInfo msgInfo = (VideoMessageInfo) msg.obj;

                        if (msgInfo != null) {
                            UniAlarmMessageInfo info = new UniAlarmMessageInfo();
                            info.setDeviceId(msgInfo.getDeviceSnCode());
                            info.setChildId("" + msgInfo.getChanneIndex());
                            info.setTime(msgInfo.getTime());
                            info.setRegion(alarmInfo.getRegion());
                            info.setId(messageId);
                            info.setName(msgInfo.mChannelName);

                            ArrayList<String> picUrls = new ArrayList<>();
                            if (alarmInfo.getPicurlArray() != null && alarmInfo.getPicurlArray().size() > 0) {
                                picUrls.addAll(alarmInfo.getPicurlArray());

                            } else {
                                picUrls.add(msgInfo.mPicUrl);
                            }

                            info.setPicurlArray(picUrls);
                            // This second setName leaves the current alarm's name in place of the
                            // channel name set above.
                            info.setName(alarmInfo.getName());

                            alarmInfo = info;

                            showCoverPreview();

                            if (msgInfo.mRecordInfo.getId() != 0) {
                                // The message clip is marked as a public cloud message video, and
                                // the message picture becomes its background thumbnail so cover
                                // lookups can fall back to it.
                                RecordInfo mRecordInfo = msgInfo.mRecordInfo;

                                mRecordInfo.setBackgroudThumbUrl(msgInfo.mPicUrl);
                                mRecordInfo.setChannelIndex(msgInfo.getChanneIndex() + "");
                                mRecordInfo.setDeviceSnCode(msgInfo.getDeviceSnCode());

                                mRecordInfo.setEventType(RecordInfo.RecordEventType.CloudVideoMsg);
                                mRecordInfo.setType(RecordInfo.RecordType.PublicCloud);

                                applyRecordInfo(mRecordInfo);

                                if (shouldPlay) {
                                    playRecord();
                                }
                            } else {
                                queryPlaybackRecord();
                            }
                        } else {
                            queryPlaybackRecord();
                        }
                    } else {
                        handlePlaybackError(msg);
                    }
                }
            };

            // The loading view can be cancelled, so the user can leave while the query runs.
            showLoading(LayoutIds.loading);

            setLoadingCancelable(true);

            RecordQuery mRecordQuery = new RecordQuery();
            mRecordQuery.setDeviceId(alarmInfo.getDeviceId());

            mRecordQuery.setChannelId(Integer.valueOf(alarmInfo.getChildId()));

            mRecordQuery.setEventType(RecordInfo.RecordEventType.CloudVideoMsg.getDescription());

            mRecordQuery.setRegion(alarmInfo.getRegion());

            mRecordQuery.setRecordId(alarmInfo.getRecordId());

            ProviderLocator.getRecordProvider().queryMessageRecord(mRecordQuery, messageCallback);
        } else {
            if (alarmInfo == null) {
                return;
            }

            if (messageCallback != null) {
                messageCallback.cancel();

                messageCallback = null;
            }

            showLoading(LayoutIds.loading);

            setLoadingCancelable(true);

            // what 1 and 3 both deliver a batch of records and are handled alike. 4 is ignored,
            // apart from the loading view already being hidden. Any other code goes to
            // handlePlaybackError.
            messageCallback = new ErrorHandler() {
                @Override
                public void processMessage(Message msg) {
                    if (!isFragmentReady()) {
                        return;
                    }

                    dismissLoading();

                    switch (msg.what) {
                        case 1:
                        case 3:
                            Logger2.debug(TAG, "HMC_BATCH_MIDDLE_RESULT ");

                            List<RecordInfo> records = (List<RecordInfo>) msg.obj;

                            if (records == null || records.isEmpty()) {
                                queryPlaybackRecord();
                                return;
                            }

                            RecordInfo info = findNearestRecord(records);

                            if (info != null) {
                                info.setChannelIndex(alarmInfo.getChildId());

                                // When the alarm has no picture, the record's background thumbnail
                                // becomes its only picture so that a cover can still be drawn.
                                if (TextUtils.isEmpty(getThumbUrl(alarmInfo))) {
                                    List<String> picUrls = new ArrayList<>();

                                    picUrls.add(info.getBackgroudThumbUrl());

                                    alarmInfo.setPicurlArray((ArrayList<String>) picUrls);

                                    showCoverPreview();
                                }

                                applyRecordInfo(info);

                                if (shouldPlay) {
                                    playRecord();
                                }
                            } else {
                                queryPlaybackRecord();
                            }
                            break;

                        case 4:
                            break;

                        default:
                            handlePlaybackError(msg);
                            break;
                    }
                }
            };

            // Human alarms search head-detection records only; all other alarm types search every
            // event type.
            RecordInfo.RecordEventType type = RecordInfo.RecordEventType.All;
            if (TextUtils.equals(alarmInfo.getAlarmMessageType(), UniAlarmMessageType.human.name())) {
                type = RecordInfo.RecordEventType.CloudHeaderDetect;
            }

            try {
                // The window runs from 30 s before to 60 s after the alarm time, in milliseconds.
                // For alarm time 1,000,000 it covers 970,000 to 1,060,000, returning at most 10
                // records in batches of 10.
                long timeStart = alarmInfo.getTime() - 30 * 1000;
                long timeEnd = alarmInfo.getTime() + 60 * 1000;

                RecordQuery mRecordQuery = new RecordQuery();
                mRecordQuery.setDeviceId(alarmInfo.getDeviceId());
                mRecordQuery.setChannelId(Integer.valueOf(alarmInfo.getChildId()));
                mRecordQuery.setEventType(type.getDescription());
                mRecordQuery.setToken(alarmInfo.getToken());
                mRecordQuery.setStartTime(timeStart);
                mRecordQuery.setEndTime(timeEnd);
                mRecordQuery.setMaxCount(10);
                mRecordQuery.setBatchCount(10);
                DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(alarmInfo
                        .getDeviceId());

                // Devices without LocalStorage ability get the local query turned off; a device
                // missing from the cache keeps the query's default.
                if (device != null) {
                    if (!device.hasAbility("LocalStorage")) {
                        mRecordQuery.setQueryLocal(false);
                    }
                }

                ProviderLocator.getRecordProvider().queryRecords(mRecordQuery, type, messageCallback);

            } catch (NumberFormatException e) {
                dismissLoading();

                showToastResource(StringIds.queryRecordFailed);

                e.printStackTrace();
            } catch (Exception e) {
                dismissLoading();

                showToastResource(StringIds.deviceNotFound);

                e.printStackTrace();
            }
        }
    }

    /**
     * Run at each seek start to prepare the window's play source for the current record, and
     * returns at once without a record or source. The channel and device are stored on the window
     * as "channelInfo" and "deviceInfo", where onPlayResumed and onPlayerReady read them for audio
     * checks. It then sets the device record's time range, picks the stream password, and puts
     * toolbar and title into the stopped state.
     */
    private void setupPlayer(PlaySource playSource) {
        if (recordInfo == null) {
            return;
        }

        if (playSource == null) {
            return;
        }

        String playPassword = "";

        DHDevice device = null;

        DHChannel channel = null;

        try {
            channel = ProviderLocator.getDeviceCacheManager().getChannel(recordInfo.getDeviceSnCode(),
                    recordInfo.getChannelIndex());

            if (channel != null) {
                videoView.setSerializableProperty(getCurrentWinId(), "channelInfo",
                        channel);

                device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());

                videoView.setSerializableProperty(getCurrentWinId(), "deviceInfo",
                        device);

                if (device != null) {
                    // Clearing the file name turns a device source into time-based playback, which
                    // onSeekProgress and onProgressPreview then follow. This happens when the
                    // device plays this record type by time, and for manual and normal device
                    // events.
                    if (playSource instanceof DevRecordCamera) {
                        if (MediaPlayFuncSupportUtils.shouldPlayByTime(device, recordInfo.getType())) {
                            ((DevRecordCamera) playSource).setFileName("");
                        }

                        if (RecordInfo.RecordEventType.DeviceManual == recordInfo.getEventType() || RecordInfo.RecordEventType.DeviceNormal == recordInfo.getEventType()) {
                            ((DevRecordCamera) playSource).setFileName("");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (channel != null && device != null) {
            boolean isChannelEncrypt = channel.isStreamEncrypt();

            boolean isDevRecord = playSource instanceof DevRecordCamera;

            boolean isCloudRecord = playSource instanceof CloudRecordCamera;

            int encryptMode = 0;

            String password = null;

            if (isDevRecord) {
                DevRecordCamera cam = (DevRecordCamera) playSource;

                // Device records start at the alarm time, clamped into the camera's range, and end
                // at a time computed from the alarm's stop time and the record. Example: a clamped
                // start of 1,000,000 ms and an end of 1,060,000 ms give recordDuration 60.
                long clampedTime = RecordTimeUtils.clampRecordSeekTime(alarmInfo.getTime(), cam);

                long endTime = RecordTimeUtils.computeRecordPlayTime(alarmInfo.getTime(),
                        alarmInfo.getLrecordStopTime(), recordInfo);

                cam.setEndTime(endTime);

                playbackToolBar.setAbsoluteStartTime(clampedTime);

                playbackToolBar.setAbsoluteEndTime(endTime);

                recordDuration = (int) ((endTime - clampedTime) / 1000);

                ((CommandSink) playSource).setEncrypt(isChannelEncrypt);

                // Encrypt mode 1 looks up a stored password: the device record password for device
                // sources, the cloud password for cloud sources.
                encryptMode = device.getEncryptModeIntValue();

                if (encryptMode == 1) {
                    password = ProviderLocator.getDeviceProvider().getDeviceRecordPassword(channel.getDeviceId());
                }
            } else if (isCloudRecord) {
                prepareRecordCamera(recordInfo);

                encryptMode = recordInfo.getEncryptMode();

                if (encryptMode == 1) {
                    password = ProviderLocator.getDeviceProvider().getCloudPassword(channel.getDeviceId());
                }
            }

            // An unencrypted channel on a non-cloud source may play at once, with "" as password.
            // Otherwise mode 1 uses the stored password when there is one. With none stored, cloud
            // sources use a key generated from the OEM stream key and device password on TCM
            // devices, or the device id on others; device sources keep "". Every other mode uses
            // the device id.
            if (!isChannelEncrypt && !isCloudRecord) {
                videoView.setBooleanProperty(getCurrentWinId(), "lc.player.property.CAN_PLAY", true);
            } else {
                if (encryptMode == 1) {
                    if (TextUtils.isEmpty(password)) {
                        boolean isTcmDevice = device.hasAbility("TCM");

                        if (isCloudRecord) {
                            if (isTcmDevice) {
                                playPassword = CryptoUtils.generatePassword(OemKeyManager.getInstance().getStreamKey(),
                                        device.getDevicePassword(), device.getDeviceId());
                            } else {
                                playPassword = channel.getDeviceId();
                            }
                        }
                    } else {
                        playPassword = password;
                    }
                } else {
                    playPassword = channel.getDeviceId();
                }
            }

            // The chosen password is handed to clearProperty for the current window.
            videoView.clearProperty(getCurrentWinId(), playPassword);
        }

        ((PlaybackController) playController).closeWindow(0);

        if (alarmInfo != null) {
            getTitleBar().setTitleTextCenter(alarmInfo.getName());
        }

        playbackToolBar.showStoppedState();

        playbackToolBar.setButtonSelected(false, "record");

        playbackToolBar.setButtonEnabled(false, "record");

        playbackToolBar.setRecordProgressBarTouchable(true);

        // Download and the title's right action (index 2) are disabled when the channel lacks
        // cloud record management. They are also disabled for message clips, which additionally
        // get PLAYER_AUDIO set on the window.
        if (!MediaPlayFuncSupportUtils.isSupport(channel, DHDevice.Function.cloudRecordManage)) {
            getTitleBar().setTitleEnabled(false, 2);

            getTitleBar().getTextViewRight().setAlpha(0.3f);

            playbackToolBar.setButtonEnabled(false, "download");
        }

        if (recordInfo.getEventType() == RecordInfo.RecordEventType.CloudVideoMsg) {
            getTitleBar().setTitleEnabled(false, 2);

            getTitleBar().getTextViewRight().setAlpha(0.3f);

            playbackToolBar.setButtonEnabled(false, "download");

            videoView.setBooleanProperty(getCurrentWinId(), "lc.player.property.PLAYER_AUDIO", true);
        }

        ClickUtils.setVisibility(snapshotButton, View.VISIBLE);
    }

    /**
     * Saves the record through saveRecordSame with the alarm's device id; without an alarm nothing
     * happens.
     */
    private void downloadRecord() {
        if (alarmInfo != null) {
            saveRecordSame(alarmInfo.getDeviceId());
        }
    }

    /**
     * Speed button action. It passes PlayHelper.getNextSpeed of the selected window's speed to
     * setPaused, and does nothing when that window has no camera.
     */
    private void switchPlaySpeed() {
        int winId = videoView.getSelectedWinID();

        if (!videoView.isCameraExist(winId)) {
            return;
        }

        int speed = videoView.getPlaySpeedByWinId(winId);

        videoView.setPaused(winId, PlayHelper.getNextSpeed(speed));
    }

    /**
     * Shared path for play clicks: stops when the device is gone or the channel has no record
     * abilities, otherwise toggles play and pause.
     */
    private void playRecord() {
        if (checkRecordAbility(alarmInfo)) {
            return;
        }

        if (!hasVideoRecord && !hasLocalRecord && !hasCloudRecord) {
            showToastResource(StringIds.noRecordPermission);

            return;
        }

        togglePlayPause();
    }

    /**
     * Handles a failed record query reply. It drops the current record and logs msg.arg1. The
     * cloud storage offer comes first, under the same conditions as in queryPlaybackRecord.
     * Otherwise the toast follows the code: 23029, 4 and 14700 show no-record; 12, 11, 5 and 3009
     * each have their own message. 3016 shows query failure while the device list is not loaded
     * and device-not-found once it is; other codes show query failure. Only BusinessException is
     * caught.
     */
    private void handlePlaybackError(Message msg) {
        resetPlaybackState();

        Logger2.debug(TAG, "HMC_EXCEPTION errorCode " + msg.arg1);

        try {
            DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(alarmInfo.getDeviceId(), alarmInfo.getChildId());

            if (channel == null) {
                showToastResource(StringIds.deviceNotFound);

                return;
            }

            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(alarmInfo.getDeviceId());

            if (device == null) {
                showToastResource(StringIds.deviceNotFound);

                return;
            }

            // Only alarms without "message_id" pause window 0 and set playRequested, as in
            // queryPlaybackRecord.
            if (getArguments() != null && !getArguments().containsKey("message_id")) {
                ((PlaybackController) playController).pauseWindow(0);

                playRequested = true;
            }

            if (!getArguments().containsKey("message_id") && !channel.isShared()
                    && DHDevice.SdcardStatus.empty.name().equals(device.getSdcardStatus())
                    && device.hasAbility("CloudStorage")
                    && (DHChannel.StorageStatus.notExist.name().equals(channel.getStorageStrategyStatus())
                    || DHChannel.StorageStatus.expired.name().equals(channel.getStorageStrategyStatus()))
                    && OemConfigManager.getInstance().isCloudStorageEnabled()) {
                showStorageDialog();
            } else {
                int errorCode = msg.arg1;

                if (errorCode != 23029 && errorCode != 4 && errorCode != 14700) {
                    if (errorCode == 12) {
                        showToastResource(StringIds.recordQueryRefused);
                    } else if (errorCode == 11) {
                        showToastResource(StringIds.operationFailed);
                    } else if (errorCode == 5) {
                        showToastResource(StringIds.queryRecordFailed);
                    } else if (3009 == errorCode) {
                        showToastResource(StringIds.recordQueryUnsupported);
                    } else if (errorCode == 3016) {
                        if (!ProviderLocator.getDeviceProvider().isDeviceListLoaded()) {
                            showToastResource(StringIds.queryRecordFailed);
                        } else {
                            showToastResource(StringIds.deviceNotFound);
                        }
                    } else {
                        showToastResource(StringIds.queryRecordFailed);
                    }
                } else {
                    showToastResource(StringIds.noRecord);
                }
            }
        } catch (BusinessException e) {
            e.printStackTrace();

            showToastResource(StringIds.deviceNotFound);
        }
    }

    /**
     * The speed button shows the speed through its drawable level; the level passed in is the
     * player's speed value.
     */
    private void setProgressLevel(int level) {
        previewImage.setImageLevel(level);
    }

    /**
     * Opens the full-screen cover picture popup after pausing the window. When the popup shows, it
     * pauses or stops the window again; when it closes with completed true, it resumes or restarts
     * playback. It is keyed with the stored cloud password, or the device id when none is stored.
     * It shows either the alarm list to switch through or the single cover, and its dismissal
     * comes back to onDismissed.
     */
    private void showCoverPopup() {
        if (alarmInfo == null) {
            return;
        }

        videoView.pauseWindow(getCurrentWinId());

        ProviderLocator.getStatisticsProvider().onEvent(
                "B11_message_see_alarm_message_cover", "B11_message_see_alarm_message_cover");

        if (getActivityOrNull() == null) {
            return;
        }

        final PicturePopupWindow window = new PicturePopupWindow(getActivityOrNull(), LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, new PicturePopupWindow.PopupCallback() {
            @Override
            public void onShown() {
                videoView.setBooleanProperty(getCurrentWinId(), "POPUP_WINDOW_SHOWN", true);

                PlayState state = videoView.getPlayState(getCurrentWinId());

                // A playing window is paused; any state other than pause or playing is stopped.
                if (state != PlayState.PAUSE) {
                    if (state == PlayState.PLAYING) {
                        videoView.pauseWindow(getCurrentWinId());
                    } else {
                        videoView.stop(getCurrentWinId());
                    }
                }
            }

            @Override
            public void onClosed(boolean completed) {
                videoView.setBooleanProperty(getCurrentWinId(), "POPUP_WINDOW_SHOWN", false);

                if (completed) {
                    int winID = videoView.getSelectedWinID();

                    PlayState state = videoView.getPlayState(winID);

                    // A paused window resumes; a null or finished state is left as is; any other
                    // state restarts through playRecordWindow.
                    if (state == PlayState.PAUSE) {
                        resumePlayback(winID);
                    } else if (state != null && state != PlayState.FINISHED){
                        playRecordWindow(winID);
                    }
                }

                hideControls();
            }
        });

        window.attachActivity(getActivityOrNull().getSupportFragmentManager(), getActivityOrNull());

        String deviceId = alarmInfo.getDeviceId();

        String cloudPassword = ProviderLocator.getDeviceProvider().getCloudPassword(deviceId);

        if (!TextUtils.isEmpty(cloudPassword)) {
            window.setDeviceId(cloudPassword);
        } else {
            window.setDeviceId(deviceId);
        }

        if (isMessageSwitchSupported) {
            if (getArguments() != null && getArguments().containsKey("ALARM_MESSAGE_LIST")) {
                ArrayList<UniAlarmMessageInfo> list = (ArrayList<UniAlarmMessageInfo>) getArguments().getSerializable("ALARM_MESSAGE_LIST");

                window.setMessages(list, alarmInfo);
            } else {
                window.setCurrentMessage(alarmInfo);
            }
        } else {
            // The last argument is true when RecordTimeUtils.isAlarmValid reports the alarm as not
            // valid.
            window.showImage(getThumbUrl(alarmInfo), deviceId, !RecordTimeUtils.isAlarmValid(alarmInfo));
        }

        window.setDismissListener(this);

        window.setSaveListener(this);

        window.showAtLocation(getRootView(), Gravity.LEFT | Gravity.BOTTOM, 0, 0);

        showGuide();
    }

    /**
     * Shows the cover guide tip, skipped when the preference flag is already set, when message
     * switching is off, or when the OEM config disables guides. The tip dialog is given the same
     * preference key.
     */
    private void showGuide() {
        if (PreferenceHelper.getInstance(getActivityOrNull()).getBoolean("media_play_is_cover_preview_guide_shown") || !isMessageSwitchSupported || !OemConfigManager.getInstance().isGuideEnabled()) {
            return;
        }

        BaseDialogFragment dialog = new TipDialogFragment.Builder()
                .setGravity(Gravity.CENTER).setMarginTop(0)
                .setImageResId(TipImageIds.coverPreviewGuide).setTipKey("media_play_is_cover_preview_guide_shown").build();

        dialog.show(getActivityOrNull().getSupportFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Loads the current alarm's cover into the current window, keyed by the stored cloud password
     * or else the device id. Without a URL the default cover is shown and the window paused. On
     * success loadingState marks the URL loaded and the window is paused for preview. On failure
     * the URL is marked failed and, unless playRequested, updatePlayState runs on the UI thread.
     */
    private void showCoverPreview() {
        Logger2.debug("CorridorAlarmMessagePlaybackFragment", "showCoverPreviewByPassword");
        if (alarmInfo == null) {
            return;
        }

        final String deviceId = alarmInfo.getDeviceId();

        String cloudPassword = ProviderLocator.getDeviceProvider().getCloudPassword(deviceId);

        if (TextUtils.isEmpty(cloudPassword)) {
            cloudPassword = deviceId;
        }

        final String thumbUrl = getThumbUrl(alarmInfo);

        final int winId = getCurrentWinId();

        if (TextUtils.isEmpty(thumbUrl)) {
            ((PlayWindowAdapter) playController)
                    .setProgress(winId, DrawableIds.defaultCover);
            ((PlayWindowAdapter) playController).pausePlayback(winId);
            return;
        }

        ((PlayWindowAdapter) playController).loadThumbnail(winId, thumbUrl, imageLoadingListener,
                new ThumbnailLoadListener(PlayUrlUtils.buildPasswordKey(cloudPassword), deviceId, new PlayUrlUtils.PreviewResultCallback() {
                    @Override
                    public void onSuccess(String token) {
                        loadingState.put(thumbUrl, false);

                        Logger2.debug("CorridorAlarmMessagePlaybackFragment", "onSuccess");

                        refreshPreviewAt(winId);
                    }

                    @Override
                    public void onError(int errCode) {
                        loadingState.put(thumbUrl, true);

                        Logger2.debug("CorridorAlarmMessagePlaybackFragment", "onError" + errCode);

                        if (getActivityOrNull() == null) {
                            return;
                        }

                        getActivityOrNull().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!playRequested) {
                                    updatePlayState();
                                }
                            }
                        });
                    }
                }));
    }

    /**
     * Same as showCoverPreview, but for a given alarm that may not be alarmInfo.
     * PreviewCoverCallback keeps that alarm, so a failed load can tell whether it is still the
     * current one.
     */
    private void showCoverPreviewFor(final UniAlarmMessageInfo alarmInfo) {
        Logger2.debug("CorridorAlarmMessagePlaybackFragment", "showCoverPreviewByPassword");
        if (alarmInfo == null) {
            return;
        }

        String deviceId = alarmInfo.getDeviceId();

        String cloudPassword = ProviderLocator.getDeviceProvider().getCloudPassword(deviceId);

        if (TextUtils.isEmpty(cloudPassword)) {
            cloudPassword = deviceId;
        }

        final int winId = getCurrentWinId();

        final String thumbUrl = getThumbUrl(alarmInfo);

        if (TextUtils.isEmpty(thumbUrl)) {
            ((PlayWindowAdapter) playController)
                    .setProgress(winId, DrawableIds.defaultCover);
            ((PlayWindowAdapter) playController).pausePlayback(winId);

            return;
        }

        ((PlayWindowAdapter) playController).loadThumbnail(winId, thumbUrl, imageLoadingListener,
                new ThumbnailLoadListener(PlayUrlUtils.buildPasswordKey(cloudPassword), deviceId,
                        new PreviewCoverCallback(this, thumbUrl, winId, alarmInfo)));
    }

    private void showAlarmPreviewFragment() {
        showPreviewFragment(alarmInfo);
    }

    /**
     * Shows the image alarm fragment for info; used for not-opened-door alarms. A fragment already
     * under the tag is reused: the same keys are written to its bundle, reloaded with
     * loadArguments, and the fragment is shown. Otherwise a new one is added with enter and exit
     * animations on the back stack. While open it pauses the window, and on close it hides the
     * controls.
     */
    private void showPreviewFragment(final UniAlarmMessageInfo info) {
        if (info == null) {
            return;
        }

        if (getFragmentManager() == null) {
            return;
        }

        ImageAlarmFragment fragment = (ImageAlarmFragment) getFragmentManager().findFragmentByTag(ImageAlarmFragment
                .class.getSimpleName());

        String deviceId = info.getDeviceId();

        String cloudPassWord = ProviderLocator.getDeviceProvider().getCloudPassword(deviceId);

        if (TextUtils.isEmpty(cloudPassWord)) {
            cloudPassWord = deviceId;
        }

        ArrayList<UniAlarmMessageInfo> list = null;

        // The alarm list is passed only when switching is supported and the argument exists;
        // otherwise null is stored under the key.
        if (isMessageSwitchSupported && getArguments() != null && getArguments().containsKey("ALARM_MESSAGE_LIST")) {
            list = (ArrayList<UniAlarmMessageInfo>) getArguments().getSerializable("ALARM_MESSAGE_LIST");
        }

        String thumbUrl = getThumbUrl(info);

        if (fragment == null) {
            Bundle bundle = new Bundle();

            bundle.putBoolean("IS_MESSAGE_SWITCH_SUPPORT",
                    isMessageSwitchSupported);

            bundle.putString("DEVICE_SNCODE", deviceId);

            bundle.putString("CLOUD_PASSWORD", cloudPassWord);

            bundle.putSerializable("ALARM_MESSAGE_LIST", list);

            bundle.putSerializable("MESSAGE_INFO", info);

            bundle.putString("SINGLE_IMAGE_URL", thumbUrl);

            fragment = ImageAlarmFragment.newInstance(bundle);

            getFragmentManager().beginTransaction().add(PlayModuleResourceIds.fragmentContainer, fragment,
                    ImageAlarmFragment.class.getSimpleName()).setCustomAnimations(AnimationIds.enter, AnimationIds.exit).addToBackStack(null).commitAllowingStateLoss();

            fragment.setActionListener(this);

            fragment.setAlarmSelectListener(this);

            fragment.setLifecycleListener(new PicturePopupWindow.PopupCallback() {
                @Override
                public void onShown() {
                    videoView.pauseWindow(getCurrentWinId());
                }

                @Override
                public void onClosed(boolean completed) {
                    hideControls();
                }
            });
        } else {
            // Reuses the fragment's own bundle; a new bundle is made only when this fragment has
            // no arguments.
            Bundle bundle = fragment.getArguments();
            if (getArguments() == null) {
                bundle = new Bundle();
            }

            bundle.putBoolean("IS_MESSAGE_SWITCH_SUPPORT", isMessageSwitchSupported);

            bundle.putString("DEVICE_SNCODE", deviceId);

            bundle.putString("CLOUD_PASSWORD", cloudPassWord);

            bundle.putSerializable("ALARM_MESSAGE_LIST", list);

            bundle.putSerializable("MESSAGE_INFO", info);

            bundle.putString("SINGLE_IMAGE_URL", thumbUrl);

            fragment.loadArguments(bundle, false);

            fragment.setAlarmSelectListener(this);

            fragment.setLifecycleListener(new PicturePopupWindow.PopupCallback() {
                @Override
                public void onShown() {
                    videoView.pauseWindow(getCurrentWinId());
                }

                @Override
                public void onClosed(boolean completed) {
                    hideControls();
                }
            });

            getFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        }

        if (getActivityOrNull() == null) {
            return;
        }

        // Same guide rules as showGuide, but this tip is sized wrap-content with a center-crop
        // image.
        if (PreferenceHelper.getInstance(getActivityOrNull()).getBoolean("media_play_is_cover_preview_guide_shown") || !isMessageSwitchSupported || !OemConfigManager.getInstance().isGuideEnabled()) {
            return;
        }

        BaseDialogFragment dialog = new TipDialogFragment.Builder().setGravity(Gravity
                .CENTER)
                .setMarginTop(0)
                .setScaleType(ImageView.ScaleType.CENTER_CROP).setWidth(LayoutParams.WRAP_CONTENT).setHeight(LayoutParams
                        .WRAP_CONTENT).setImageResId(TipImageIds.coverPreviewGuide).setTipKey("media_play_is_cover_preview_guide_shown").build();

        dialog.show(getActivityOrNull().getSupportFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Package-private for the runnables. A window with a camera that is paused or playing is reset
     * and paused, which brings the cover back; any other window just hides its controls.
     */
    final void updatePlayState() {
        int wndID = getCurrentWinId();

        PlayState state = videoView.getPlayState(wndID);

        if (videoView.isCameraExist(wndID) && (state == PlayState.PAUSE
                || state == PlayState.PLAYING)) {
            ((PlayWindowAdapter) playController).resetWindow(wndID);
            ((PlayWindowAdapter) playController).pausePlayback(wndID);
        } else {
            ((PlayWindowAdapter) playController).hideControls(wndID);
        }
    }

    /**
     * previewImage is the speed button (see bindViews); only public cloud records show it.
     */
    private void setRecordVisible(boolean visible) {
        previewImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // Refreshes the record abilities; returns true when the alarm's channel or device cannot be used
    private boolean checkRecordAbility(UniAlarmMessageInfo info) {
        if (info == null) {
            return true;
        }

        DHDevice device = null;

        DHChannel channel = null;

        try {
            channel = ProviderLocator.getDeviceCacheManager().getChannel(info.getDeviceId(), info.getChildId());

            device = ProviderLocator.getDeviceCacheManager().getDevice(info.getDeviceId());

            // The ability flags are refreshed on each check, so playRecord and onSeekProgress test
            // the channel's current abilities. An exception from the cache leaves the previous
            // values.
            hasLocalRecord = MediaPlayFuncSupportUtils.isSupport(channel, DHDevice.Function.localVideoRecord);

            hasVideoRecord =  MediaPlayFuncSupportUtils.isSupport(channel, DHDevice.Function.videoRecord);

            hasCloudRecord = MediaPlayFuncSupportUtils.isSupport(channel, DHDevice.Function.cloudRecordManage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (channel != null && device != null) {
            return false;
        }

        // If the lookup failed while the device list is still loading, false lets the caller go
        // on. Once the list is loaded, the toast is shown and true makes the caller stop.
        try {
            if (!ProviderLocator.getDeviceProvider().isDeviceListLoaded()) {
                return false;
            } else {
                showToastResource(StringIds.deviceNotFound);
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Applies the popup's password to the player only when a record is loaded, the window has a
     * camera, the source is a cloud record, and the password equals the stored cloud password for
     * the record's device; the window is then allowed to play.
     */
    private void restorePassword(String password) {
        PlaySource playSource = videoView.getPlaySource(getCurrentWinId());

        if (hasRecord() && !TextUtils.isEmpty(password) && videoView.isCameraExist(getCurrentWinId()) && playSource != null
                && playSource instanceof CloudRecordCamera && password.equals(ProviderLocator.getDeviceProvider().getCloudPassword(recordInfo
                .getDeviceSnCode()))) {
            videoView.clearProperty(getCurrentWinId(), password);

            videoView.setBooleanProperty(getCurrentWinId(), "lc.player.property.CAN_PLAY", true);
        }
    }

    /**
     * Makes info the current record and starts it through the presenter; null does nothing.
     * Duration comes from the record's own times, in seconds: 3,600,000 to 3,690,000 ms gives 90,
     * which is shown as the relative end time. Public cloud records show the speed button at the
     * current speed and enable download. Other types hide it, disable download and play as device
     * records.
     */
    private void applyRecordInfo(RecordInfo info) {
        if (info == null) {
            return;
        }

        playbackToolBar.setButtonEnabled(false, "capture");

        recordInfo = info;

        playbackToolBar.resetProgress();

        playbackToolBar.setAbsoluteStartTime(recordInfo.getStartTime());

        playbackToolBar.setAbsoluteEndTime(recordInfo.getEndTime());

        recordDuration = (int) ((recordInfo.getEndTime() - recordInfo.getStartTime()) / 1000);

        playbackToolBar.setRelativeEndTime(recordDuration);

        if (info.getType() == RecordInfo.RecordType.PublicCloud) {
            setRecordVisible(true);

            setProgressLevel(videoView.getPlaySpeedByWinId(getCurrentWinId()));

            getTitleBar().getTextViewRight().setAlpha(1f);
            getTitleBar().setTitleEnabled(true, 2);

            playbackToolBar.setButtonEnabled(true, "download");

            ((RecordPlayPresenter) getPlayConfig()).playCloudRecord(videoView, recordInfo);
        } else {
            setRecordVisible(false);

            getTitleBar().setTitleEnabled(false, 2);

            getTitleBar().getTextViewRight().setAlpha(0.3f);

            playbackToolBar.setButtonEnabled(false, "download");

            ((RecordPlayPresenter) getPlayConfig()).playDeviceRecord(videoView, recordInfo);
        }
    }

    /**
     * Returns to the no-record state. recordInfo is cleared so the next play click runs
     * loadAlarmRecord again. The speed button is hidden, capture, record, download and the title
     * action are disabled, and the timeline is cleared and made untouchable; the snapshot button
     * stays visible.
     */
    private void resetPlaybackState() {
        if (recordInfo != null) {
            recordInfo = null;
        }

        setRecordVisible(false);

        playbackToolBar.setButtonEnabled(false, "capture");

        playbackToolBar.setButtonEnabled(false, "record");

        playbackToolBar.setButtonEnabled(false, "download");

        getTitleBar().setTitleEnabled(false, 2);

        getTitleBar().getTextViewRight().setAlpha(0.3f);

        playbackToolBar.showStoppedState();

        playbackToolBar.clearTimeline();

        playbackToolBar.setRecordProgressBarTouchable(false);

        ClickUtils.setVisibility(snapshotButton, View.VISIBLE);
    }

    /**
     * Reads the alarm, switch flag and optional record from the arguments before the record is
     * loaded, and computes the channel's record abilities. Not-opened-door alarms open the image
     * preview and stop here. Other alarms post 8199 after 500 ms, so loadMissingThumbnails runs
     * later. Without arguments nothing is set.
     */
    @Override
    protected void initData() {
        Bundle args = getArguments();

        if (args == null) {
            return;
        }

        if (args.containsKey("MESSAGE_INFO")) {
            alarmInfo = (UniAlarmMessageInfo) getArguments().getSerializable("MESSAGE_INFO");
        }

        if (args.containsKey("is_message_switch_support")) {
            isMessageSwitchSupported = getArguments().getBoolean("is_message_switch_support");
        }

        try {
            DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(alarmInfo.getDeviceId(), alarmInfo.getChildId());

            ProviderLocator.getDeviceCacheManager().getDevice(alarmInfo.getDeviceId());

            hasLocalRecord = MediaPlayFuncSupportUtils.isSupport(channel, DHDevice.Function.localVideoRecord);

            hasVideoRecord =  MediaPlayFuncSupportUtils.isSupport(channel, DHDevice.Function.videoRecord);

            hasCloudRecord = MediaPlayFuncSupportUtils.isSupport(channel, DHDevice.Function.cloudRecordManage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        isNotOpenedDoor = UniAlarmMessageType.notOpenedDoor.name().equalsIgnoreCase(alarmInfo.getAlarmMessageType());

        if (args.containsKey("MediaPlayBackRecordItem")) {
            recordInfo = (RecordInfo) getArguments().getSerializable("MediaPlayBackRecordItem");
        }

        if (isNotOpenedDoor) {
            showAlarmPreviewFragment();

            return;
        }

        getHandler().sendEmptyMessageDelayed(8199, 500);
    }

    /**
     * State 2 shares the record file; every other state goes to the base class.
     */
    @Override
    public void onStateChanged(int index) {
        if (index == 2) {
            shareRecordFile();
        } else {
            super.onStateChanged(index);
        }
    }

    /**
     * Opens live preview for the alarm's channel, or shows device-not-found when the channel is
     * not in the cache.
     */
    @Override
    public void onActionClick(int action) {
        Logger2.debug(TAG, "onCheckPreview");

        if (alarmInfo == null) {
            return;
        }

        DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(alarmInfo.getDeviceId(), alarmInfo.getChildId());

        if (channel != null) {
            ProviderLocator.getAppProvider().openLivePreview(getActivityOrNull(), channel.getDeviceId(), channel.getUuid());
        }

        if (channel == null) {
            showToastResource(StringIds.deviceNotFound);
        }
    }

    /**
     * Errors from other windows are ignored; for the current window the password dialog is closed.
     */
    @Override
    public void onErrorCodeReported(int winId, String s, int errorCode) {
        if (winId != getCurrentWinId()) {
            return;
        }

        PlayHelper.dismissEncryptDialogById(getActivityOrNull(), winId);
    }

    @Override
    protected BasePresenter createPlayConfig() {
        return new RecordPlayPresenter(this, CorridorAlarmMessagePlaybackFragment.class.getSimpleName());
    }

    /**
     * While buffering, the snapshot button is visible only in the paused state.
     */
    @Override
    public void onBufferingStarted(int winId) {
        ClickUtils.setVisibility(snapshotButton, videoView.getPlayState(winId) == com.lorreno.videoview.PlayState.PAUSE ? View.VISIBLE : View.INVISIBLE);

        super.onBufferingStarted(winId);
    }

    @Override
    public void onConnectingClick(int winId) {
        // 101: the entered password is checked by loading the cover image
        statusFlag = 101;

        showRecordMenu(winId);
    }

    @Override
    public void onSaveSuccess() {
        showToastResource(StringIds.saveSuccess);
    }

    /**
     * With no record loaded yet, pause/resume loads the alarm's record and plays it instead.
     */
    @Override
    public void onPauseResume(int winId) {
        if (recordInfo == null) {
            loadAlarmRecord(true);
        } else {
            super.onPauseResume(winId);
        }
    }

    @Override
    protected void bindTitle(CommonTitle titleBar) {
        super.bindTitle(titleBar);

        if (alarmInfo != null) {
            titleBar.setTitleTextCenter(alarmInfo.getName());
        }
    }

    /**
     * Download starts disabled in both the title and the toolbar; applyRecordInfo enables it only
     * for public cloud records.
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);

        getTitleBar().setTitleRight(DrawableIds.downloadIcon);

        getTitleBar().setTitleEnabled(false, 2);

        getTitleBar().getTextViewRight().setAlpha(0.3f);

        playbackToolBar.setButtonEnabled(false, "download");
    }

    /**
     * Moves the source's start to the previewed position. Cloud sources take the seconds directly.
     * Time-based device sources take absolute milliseconds: record start 5,000,000 and 12 s give
     * 5,012,000, or 12,000 without a record. Device sources with a file name take the offset in
     * seconds.
     */
    @Override
    public void onProgressPreview(ControlMarker source, int seconds) {
        PlaySource playSource = videoView.getPlaySource(getCurrentWinId());

        if (playSource == null) {
            return;
        }

        if (playSource instanceof CloudRecordCamera) {
            ((CloudRecordCamera) playSource).setStartTime(seconds);
        } else if (playSource instanceof DevRecordCamera) {
            if (TextUtils.isEmpty(((DevRecordCamera) playSource).getFileName())) {
                if (recordInfo != null) {
                    ((DevRecordCamera) playSource).setStartTime(
                            recordInfo.getStartTime() + seconds * 1000);
                } else {
                    ((DevRecordCamera) playSource).setStartTime(seconds * 1000);
                }
            } else {
                ((DevRecordCamera) playSource).setOffsetTime(seconds);
            }
        }
    }

    @Override
    protected void showCorridorRecord() {
        ProviderLocator.getStatisticsProvider().onEvent(
                "C04_playBack_record", "C04_playBack_record");

        super.showCorridorRecord();
    }

    /**
     * State 101 passes true and 100 passes false; other states are ignored.
     */
    @Override
    public void onThumbClick(int thumbState) {
        if (101 == thumbState) {
            setSoundEnabled(true);
        } else if (100 == thumbState) {
            setSoundEnabled(false);
        }
    }

    /**
     * When open is false, the source's password is cleared, the record's background thumbnail is
     * marked failed, controls are hidden and the cover is redrawn. In every case the window is
     * then barred from playing and a password is asked for. A visible dialog shows the error, a
     * source that already had a password opens the dialog with the error, and otherwise the record
     * menu is shown.
     */
    @Override
    public void onSoundChanged(int winId, boolean open) {
        PlaySource playSource = videoView.getPlaySource(winId);

        if (!open) {
            ((CommandSink) playSource).setPassword("");


            if (recordInfo != null) {
                loadingState.put(recordInfo.getBackgroudThumbUrl(), true);
            }


            ((PlayWindowAdapter) playController).hideControls(winId);
            showCoverPreview();
        }

        videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", false);

        PasswordDialogFragment dialog = PlayHelper.getEncryptDialog(getActivityOrNull());

        if (dialog != null && dialog.isVisible()) {
            dialog.showError(StringIds.passwordError);
        } else if (!TextUtils.isEmpty(((CommandSink) playSource).getPassword())) {
            showPasswordDialog(winId, StringIds.passwordError);
        } else {
            showRecordMenu(winId);
        }

        ClickUtils.setVisibility(snapshotButton, View.VISIBLE);
    }

    @Override
    public void onSaveFailed() {
        showToastResource(StringIds.operationFailed);
    }

    @Override
    protected void captureSnapshot() {
        ProviderLocator.getStatisticsProvider().onEvent(
                "A06_realPlay_snapshot", "A06_realPlay_snapshot");

        super.captureSnapshot();
    }

    /**
     * Called when the cover popup closes, with the alarm left selected in it. Not-opened-door
     * alarms go to the image preview. A different alarm, or a window that is neither paused nor
     * stopped, closes window 0 and draws the chosen alarm's cover. For the same alarm the popup's
     * password is applied, and a loaded record ends the work here. Otherwise the chosen alarm
     * becomes current, is unmuted, clears playRequested and has its record loaded and played.
     */
    @Override
    public void onDismissed(UniAlarmMessageInfo alarmInfo, boolean viewOriginal, String password) {
        if (alarmInfo == null) {
            return;
        }

        DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(alarmInfo.getDeviceId(), alarmInfo.getChildId());

        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(alarmInfo.getDeviceId());

        isNotOpenedDoor = UniAlarmMessageType.notOpenedDoor.name().equalsIgnoreCase(alarmInfo.getAlarmMessageType());

        if (channel == null || device == null) {
            showToastResource(StringIds.deviceNotFound);

            return;
        }

        if (isNotOpenedDoor) {
            showPreviewFragment(alarmInfo);

            return;
        }

        int winID = videoView.getSelectedWinID();

        PlayState state = videoView.getPlayState(winID);

        if (!alarmInfo.equals(this.alarmInfo) || (state != PlayState.PAUSE && state != PlayState.STOPPED)) {
            ((PlaybackController) playController).closeWindow(0);

            showCoverPreviewFor(alarmInfo);
        }

        if (alarmInfo.equals(this.alarmInfo)) {
            restorePassword(password);

            if (recordInfo != null) {
                return;
            }
        }

        ((PlaybackController) playController).setMuted(getCurrentWinId(), false);

        playRequested = false;

        this.alarmInfo = alarmInfo;

        getTitleBar().setTitleTextCenter(this.alarmInfo.getName());

        loadAlarmRecord(true);
    }

    @Override
    public void onSeekStarted(int winId) {
        // Each seek start rebuilds the window's source settings through setupPlayer.
        setupPlayer(videoView.getPlaySource(winId));
    }

    @Override
    protected void refreshPlayerButtons() {
        // Redraws the cover and keeps the snapshot button visible.
        showCoverPreview();

        ClickUtils.setVisibility(snapshotButton, View.VISIBLE);
    }

    @Override
    public void onZoomChanged(int winID, float a, float b) {
        // After zooming, only cloud sources refresh the speed button level.
        super.onZoomChanged(winID, a, b);

        PlaySource playSource = videoView.getPlaySource(winID);

        if (playSource != null && playSource instanceof CloudRecordCamera) {
            setProgressLevel(videoView.getPlaySpeedByWinId(winID));
        }
    }

    /**
     * Runs on resume with a record loaded. For cloud sources the speed is reapplied, and record
     * and sound are enabled only at speed 1 with audio supported for the stored channel and
     * device. The source's password is then saved for the device unless it equals the device id,
     * the value setupPlayer falls back to. Finally the snapshot button is hidden and the password
     * dialog closed.
     */
    @Override
    public void onPlayResumed(int winId) {
        if (!hasRecord()) {
            return;
        }

        super.onPlayResumed(winId);

        String deviceId = recordInfo.getDeviceSnCode();

        PlaySource source = videoView.getPlaySource(winId);

        if (source != null) {
            boolean isCloudRecord = source instanceof CloudRecordCamera;

            boolean isDevRecord = source instanceof DevRecordCamera;

            if (isCloudRecord) {
                int speed = videoView.getPlaySpeedByWinId(winId);

                boolean enabled = speed == 1 && MediaPlayFuncSupportUtils.isAudioSupported(
                        (DHChannel) videoView.getSerializableProperty(winId, "channelInfo"),
                        (DHDevice) videoView.getSerializableProperty(winId, "deviceInfo"));

                videoView.setPaused(winId, speed);

                playbackToolBar.setButtonEnabled(enabled, "record");

                playbackToolBar.setButtonEnabled(enabled, "sound");

                playbackToolBar.setButtonSelected(videoView.isSoundOpened(winId), "sound");
            }

            String password = ((CommandSink) source).getPassword();

            if (!deviceId.equals(password)) {
                if (isCloudRecord) {
                    ProviderLocator.getDeviceProvider().saveCloudPassword(deviceId, password);
                } else if (isDevRecord) {
                    ProviderLocator.getDeviceProvider().saveDevicePassword(deviceId, password, false);
                }
            }
        }

        ClickUtils.setVisibility(snapshotButton, View.INVISIBLE);

        PlayHelper.dismissEncryptDialog(getActivityOrNull());
    }

    @Override
    public boolean isInterceptingBack() {
        // A visible image alarm fragment gets the back press first.
        BaseFragment fragment = PlayHelper.findVisibleFragment(
                getActivityOrNull(), ImageAlarmFragment.class.getSimpleName());

        if (fragment != null && fragment.isVisible()) {
            return fragment.isInterceptingBack();
        }

        return super.isInterceptingBack();
    }

    @Override
    void bindViews(View view) {
        // previewImage is bound to the speed button, whose clicks cycle the playback speed.
        super.bindViews(view);

        previewImage = view.findViewById(PlayModuleResourceIds.speedButton);

        previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPlaySpeed();
            }
        });
    }

    /**
     * Any running recording is stopped. Sound is enabled only when playing or paused at speed 1
     * with audio supported, and recording only while playing at speed 1.
     */
    @Override
    public void onPlayerReady(int winId) {
        super.onPlayerReady(winId);

        int speed = videoView.getPlaySpeedByWinId(winId);

        setProgressLevel(speed);

        if (videoView.isRecording(winId)) {
            videoView.stopRecord(winId);
        }

        PlayState state = videoView.getPlayState(winId);

        boolean enabled = (state == PlayState.PLAYING || state == PlayState.PAUSE) && speed == 1 && MediaPlayFuncSupportUtils.isAudioSupported((DHChannel) videoView
                .getSerializableProperty(winId, "channelInfo"), (DHDevice) videoView
                .getSerializableProperty(winId, "deviceInfo"));


        boolean recordEnabled = state == PlayState.PLAYING && speed == 1;

        playbackToolBar.setButtonEnabled(enabled, "sound");

        playbackToolBar.setButtonEnabled(recordEnabled, "record");
    }

    /**
     * Only for the current window: stops any recording, puts the toolbar in its paused state with
     * a touchable progress bar, disables capture and record, and hides the snapshot button.
     */
    @Override
    public void onAudioStarted(int winId) {
        if (winId != getCurrentWinId()) {
            return;
        }

        if (videoView.isRecording(winId)) {
            videoView.stopRecord(winId);
        }

        playbackToolBar.showPausedState();
        playbackToolBar.setRecordProgressBarTouchable(true);

        playbackToolBar.setButtonEnabled(false, "capture");

        playbackToolBar.setButtonEnabled(false, "record");

        ClickUtils.setVisibility(snapshotButton, View.INVISIBLE);
    }

    /**
     * A full-screen controller without visible controls or locking, with this fragment as its
     * listener.
     */
    @Override
    public PlayWindowAdapter createVideoController(LCVideoView view) {
        return new PlaybackController(view, this, null, new PlayViewConfig.Builder()
                .setControlsVisible(false).setLockable(false).setFullScreen(true)
                .setActivity(getActivityOrNull()).build());
    }

    /**
     * Fast repeat clicks are ignored before the cover popup opens.
     */
    @Override
    protected void onSnapshotClicked() {
        if (ClickUtils.isFastClick()) {
            return;
        }

        showCoverPopup();
    }

    /**
     * Only for the current window: the toolbar shows playing and the snapshot button is hidden;
     * onWindowReleased reuses this.
     */
    @Override
    public void onBufferingEnded(int winId) {
        if (winId != getCurrentWinId()) {
            return;
        }

        playbackToolBar.showPlayingState();

        snapshotButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The window is paused and unmuted before the cover is drawn. applyRecordInfo runs before
     * loadAlarmRecord, so a record passed in the arguments is already set when the message branch
     * checks recordInfo and skips the query. The base class runs last on both paths.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        ((PlayWindowAdapter) playController).pausePlayback(getCurrentWinId());

        getThumbUrl(alarmInfo);

        ((PlaybackController) playController).setMuted(getCurrentWinId(), false);

        applyRecordInfo(recordInfo);

        showCoverPreview();

        if (getArguments() == null) {
            super.onActivityCreated(savedInstanceState);

            return;
        }

        if (!isNotOpenedDoor) {
            loadAlarmRecord(true);
        }

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Cancelling the pending query keeps its reply from touching the destroyed fragment; the
     * storage dialog is closed as well.
     */
    @Override
    public void onDestroy() {
        if (messageCallback != null) {
            messageCallback.cancel();

            messageCallback = null;
        }

        dismissStorageDialog();

        super.onDestroy();
    }

    /**
     * Only for the current window. The finished source is rewound so the next play starts from the
     * beginning: cloud sources to 0, device sources to the record start (0 without a record) with
     * offset 0. The snapshot button is hidden and the progress reset.
     */
    @Override
    public void onPlayFinished(int winID) {
        if (winID != getCurrentWinId()) {
            return;
        }

        super.onPlayFinished(winID);

        PlaySource source = videoView.getPlaySource(getCurrentWinId());

        if (source != null) {
            if (source instanceof CloudRecordCamera) {
                ((CloudRecordCamera) source).setStartTime(0);
            } else if (source instanceof DevRecordCamera) {
                ((DevRecordCamera) source).setStartTime(recordInfo != null ?
                        recordInfo.getStartTime() : 0);

                ((DevRecordCamera) source).setOffsetTime(0);
            }
        }

        ClickUtils.setVisibility(snapshotButton, View.INVISIBLE);

        playbackToolBar.resetProgress();
    }

    @Override
    public void onPlayerTime(int winId, long seconds) {
        playbackToolBar.setCurrentTime(seconds);
    }

    @Override
    public void onConfirm(int choice, String password) {
        super.onConfirm(choice, password);

        // Without an alarm no password can be checked, so the dialog is closed.
        if (alarmInfo == null) {
            PlayHelper.dismissEncryptDialog(getActivityOrNull());

            return;
        }

        // 101: password checked through the cover image, 102: password used to start playback
        if (statusFlag == 101) {
            ProviderLocator.getStatisticsProvider().onEvent("mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");

            final String thumbUrl = getCurrentThumbUrl();

            final int winId = getCurrentWinId();

           // Without a cover URL the password cannot be checked: the dialog is closed and the
           // window reset and paused.
           if (TextUtils.isEmpty(thumbUrl)) {
               PasswordDialogFragment encryptDialog = PlayHelper.getEncryptDialog(getActivityOrNull());

               if (encryptDialog != null && encryptDialog.isVisible()) {
                   encryptDialog.hideKeyboard();

                   encryptDialog.showErrorView();

                   encryptDialog.dismiss();
               }

               ((PlayWindowAdapter) playController).resetWindow(winId);

               ((PlayWindowAdapter) playController).pausePlayback(winId);

               return;
           }

            ((PlayWindowAdapter) playController).loadThumbnail(winId, thumbUrl, imageLoadingListener, new
                    ThumbnailLoadListener(PlayUrlUtils.buildPasswordKey(password), alarmInfo.getDeviceId(),
                    new PasswordConfirmCallback(this, thumbUrl, winId, choice)));
        } else if (statusFlag == 102) {
            // Under 102 the password is applied directly and playback starts.
            videoView.clearProperty(getCurrentWinId(), password);

            videoView.setBooleanProperty(getCurrentWinId(), "lc.player.property.CAN_PLAY", true);

            videoView.play(getCurrentWinId());
        }
    }

    @Override
    public void onStreamClosed(int winId) {
        if (winId != getCurrentWinId()) {
            return;
        }

        // Keeps the sound button's selection in step with the window's sound after the stream
        // closes.
        playbackToolBar.setButtonSelected(videoView.isSoundOpened(winId), "sound");
    }

    /**
     * Play with no record loaded runs loadAlarmRecord first. The base class handles every click
     * afterwards.
     */
    @Override
    public void onButtonClick(View eventView, String data) {
        if (TextUtils.equals(data, "download")) {
            downloadRecord();
        } else if (TextUtils.equals(data, "play")) {
            if (recordInfo == null) {
                loadAlarmRecord(true);

            } else {
                playRecord();
            }
        }

        super.onButtonClick(eventView, data);
    }

    /**
     * Seek from the progress bar. It uses the same ability checks as playRecord, then needs a
     * camera and a source. Device sources with a file name seek by offset; all others, cloud
     * included, count as time type.
     */
    @Override
    public void onSeekProgress(ControlMarker source, int seconds) {
        if (checkRecordAbility(alarmInfo)) {
            return;
        }

        if (!hasVideoRecord && !hasLocalRecord && !hasCloudRecord) {
            showToastResource(StringIds.noRecordPermission);

            return;
        }

        if (!videoView.isCameraExist(getCurrentWinId())) {
            return;
        }

        int winId = getCurrentWinId();

        PlayState state = videoView.getPlayState(winId);

        PlaySource playSource = videoView.getPlaySource(winId);

        if (playSource == null) {
            return;
        }

        int offset = 0;

        DevRecordCamera devRecordCamera = null;

        CloudRecordCamera cloudRecordCamera = null;

        String fileName = null;

        boolean isFileTimeType = false;

        if (playSource instanceof DevRecordCamera) {
            devRecordCamera = (DevRecordCamera) playSource;

            fileName = devRecordCamera.getFileName();

            offset = (int) devRecordCamera.getOffsetTimeForNvrRecord();
        } else if (playSource instanceof CloudRecordCamera) {
            cloudRecordCamera = (CloudRecordCamera) playSource;
        }

        if (TextUtils.isEmpty(fileName)) {
            isFileTimeType = true;
        }

        // Stopped, finished or no state: a seek into the last 3 seconds first moves the start back
        // by 3000 ms for time-based device sources, 3 offset seconds for file-based ones, or 3 for
        // cloud sources; playback then restarts.
        if (state == PlayState.STOPPED || state == PlayState.FINISHED || (state == null
                )) {//视频停止状态
            if (cloudRecordCamera != null) {
                if (seconds >= recordDuration - 3) {
                    cloudRecordCamera.setStartTime(cloudRecordCamera.getStartTime() - 3);
                }
            } else if (devRecordCamera != null) {
                if (seconds >= recordDuration - 3) {
                    if (isFileTimeType) {
                        devRecordCamera.setStartTime(devRecordCamera.getStartTime() - 3 * 1000);
                    } else {
                        devRecordCamera.setOffsetTime(devRecordCamera.getOffsetTime() - 3);
                    }
                }
            }

            playRecordWindow(winId);
        } else if (state == com.lorreno.videoview.PlayState.PAUSE || state == PlayState.PLAYING) {//视频播放状态，调用seek
            // Playing or paused: seek to base plus position, where base is the offset for
            // file-based sources and 0 otherwise; position 0 becomes 1 and others are clamped.
            // Example: recordDuration 60, offset 10 and seconds 59 give 10 + 57 = 67.
            int time = isFileTimeType ? 0 : offset;

            videoView.seek(getCurrentWinId(), time + (seconds == 0 ? 1 : clampPlayPosition(seconds)));
        }
    }

    @Override
    public void onWindowReleased(int winID) {
        onBufferingEnded(winID);
    }

    @Override
    protected void handleMessage(Message msg) {
        // The base class handles each message first.
        super.handleMessage(msg);

        // Posted by initData 500 ms after start.
        if (msg.what == 8199) {
            loadMissingThumbnails();
        }
    }
}
