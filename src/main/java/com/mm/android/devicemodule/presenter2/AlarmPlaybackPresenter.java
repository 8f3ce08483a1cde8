/*
 * Presenter for an alarm message screen. It reads the alarm from the launching intent, fills the
 * title view, starts a countdown, plays a looping alarm sound and can open live video of linked
 * channels. dispatchIntentData must run first, because the request methods read alarmMessage.
 * Linked video follows a chain: loadLinkageInfo fetches the linkage list, bindLinkage loads the
 * linked devices, and on success the list is kept and playLinkedVideo opens the player. Each
 * network reply comes back through a WeakHandler tied to the view, where what equal to 1 means
 * success.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.RawRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.helper.DeviceManagerHelper;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.contract.LongValueView;
import com.mm.android.devicemodule.contract.TitleView;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

import app.provider.ProviderLocator;
import app.device.util2.DeviceHelper;
import app.mobile.common.utils.error.ErrorCodeHelper;

import java.util.ArrayList;
import java.util.List;

public class AlarmPlaybackPresenter<T extends TitleView, F extends DeviceModel> extends BasePresenter<T> implements LongValueView {
    /**
     * Static, so every instance shares one player. stopMediaPlayer stops and releases it and
     * clears the field, which lets playAlarmSound replace an earlier sound instead of stacking
     * loops.
     */
    private static MediaPlayer mediaPlayer;
    private final int timeoutMillis;
    protected F model;
    /**
     * Set once the linked video has been opened and exposed through isLinkageStarted.
     */
    protected boolean linkageStarted;
    protected UniAlarmMessageInfo alarmMessage;
    /**
     * Starts empty, and openLinkageOrVideo treats empty as not yet loaded. Only a successful
     * device load in bindLinkage fills it.
     */
    protected List<LinkageInfo> linkageList;

    public AlarmPlaybackPresenter(T t0) {
        super(t0);
        this.timeoutMillis = 90000;
        this.model = (F) new DeviceManagerImpl();
        this.linkageList = new ArrayList();
    }

    @Override
    public void fetchDeviceState() {
        WeakHandler yesNoRefreshTask = new WeakHandler(this.view) {
            @Override
            protected void onHandle(Message msg) {
                // On success it shows a toast and closes the screen with a refresh. Any other what
                // value shows the failure toast.
                if (msg.what != 1) {
                    ((TitleView) AlarmPlaybackPresenter.this.view.get()).showToastById(StringRes.fetch_device_state_failed);
                } else {
                    ((TitleView) AlarmPlaybackPresenter.this.view.get()).showToastById(StringRes.fetch_device_state_success);
                    ((TitleView) AlarmPlaybackPresenter.this.view.get()).closeAndRefresh();
                }
            }

            @Override
            protected void onPrepare() {
                ((TitleView) AlarmPlaybackPresenter.this.view.get()).showProgress();
            }

            @Override
            public void onFinish() {
                ((TitleView) AlarmPlaybackPresenter.this.view.get()).showErrorPage();
            }
        };
        // Reads the device id from alarmMessage, so an intent with a MESSAGE_INFO extra must have
        // been dispatched first.
        this.model.fetchApList(this.alarmMessage.getDeviceId(), wrapHandler(yesNoRefreshTask));
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.handleIntent(intent);
        // With no intent or no extras, alarmMessage stays null and any later method that reads it
        // would throw.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        this.alarmMessage = (UniAlarmMessageInfo) intent.getExtras().getSerializable("MESSAGE_INFO");
        this.view.get().setTitle(this.alarmMessage.getName());
        this.view.get().setSubtitle(DateUtils.formatTime(this.alarmMessage.getTime(), "yyyy-MM-dd HH:mm:ss"));
        TitleView titleView = this.view.get();
        Context context2 = this.view.get().getContext2();
        int i = StringRes.alarm_message_content;
        Object[] arrayOfObject = new Object[1];
        arrayOfObject[0] = this.alarmMessage.getName();
        titleView.setMessage(context2.getString(i, arrayOfObject));
        // The action button is enabled only when the message reports a linkage.
        this.view.get().setActionEnabled(this.alarmMessage.hasLinkage());
        // Remaining time of the 90 second alarm window, counted from the server time
        long serverTime = System.currentTimeMillis() - this.alarmMessage.getServerTime();
        int timeoutRemain = 0;
        // A server time of 0 means none was given, so the full 90000 ms is used. Otherwise the
        // elapsed time is subtracted: for example, 30000 ms elapsed leaves 90000 - 30000 = 60000
        // ms.
        if (this.alarmMessage.getServerTime() == 0) {
            timeoutRemain = 90000;
        } else {
            timeoutRemain = 90000 - ((int) serverTime);
        }
        this.view.get().startTimeout(timeoutRemain);
    }

    @Override
    public void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public long getMessageId() {
        // Returns 0 when no alarm has been dispatched.
        if (this.alarmMessage != null) {
            return this.alarmMessage.getId();
        }
        return 0;
    }

    protected void bindLinkage(final List<LinkageInfo> linkages) {
        // Collects one device id per linkage, duplicates included, for the batch device load.
        List<String> deviceList = new ArrayList();
        for (LinkageInfo linkage : linkages) {
            deviceList.add(linkage.getLinkDeviceId());
        }
        WeakHandler alarmTypeRefreshTask = new WeakHandler(this.view) {
            @Override
            protected void onHandle(Message msg) {
                // The list is stored and played only after the devices load. A failed load leaves
                // linkageList empty, so the next openLinkageOrVideo requests it again. Failures
                // show the message mapped from the error code in arg1.
                if (msg.what == 1) {
                    AlarmPlaybackPresenter.this.linkageList = linkages;
                    AlarmPlaybackPresenter.this.playLinkedVideo();
                    return;
                }
                ((TitleView) AlarmPlaybackPresenter.this.view.get()).showToast(ErrorCodeHelper.getErrorMessageRes(msg.arg1));
            }

            @Override
            protected void onPrepare() {
                ((TitleView) AlarmPlaybackPresenter.this.view.get()).showProgress();
            }

            @Override
            public void onFinish() {
                ((TitleView) AlarmPlaybackPresenter.this.view.get()).showErrorPage();
            }
        };
        ProviderLocator.getMessageProvider().loadDeviceList(deviceList, wrapHandler(alarmTypeRefreshTask));
    }

    public void loadLinkageInfo() {
        WeakHandler voiceMessageBlock = new WeakHandler(this.view) {
            @Override
            protected void onHandle(Message msg) {
                if (msg.what == 1) {
                    List<LinkageInfo> list = (List) msg.obj;
                    // An empty result disables the action instead of binding, so bindLinkage never
                    // gets an empty list from this path.
                    if (list.isEmpty()) {
                        ((TitleView) AlarmPlaybackPresenter.this.view.get()).setActionEnabled(false);
                    } else {
                        ((TitleView) AlarmPlaybackPresenter.this.view.get()).setActionEnabled(true);
                        AlarmPlaybackPresenter.this.bindLinkage(list);
                    }
                } else {
                    ((TitleView) AlarmPlaybackPresenter.this.view.get()).showToast(ErrorCodeHelper.getErrorMessageRes(msg.arg1));
                }
            }

            @Override
            public void onFinish() {
                ((TitleView) AlarmPlaybackPresenter.this.view.get()).showErrorPage();
            }

            @Override
            protected void onPrepare() {
            }
        };
        // The linkage list is queried by the alarm's device id and child id.
        ProviderLocator.getDHApNetProvider().getLinkageList(this.alarmMessage.getDeviceId(), this.alarmMessage.getChildId(), wrapHandler(voiceMessageBlock));
    }

    protected void playLinkedVideo() {
        Bundle replaceBundle = new Bundle();
        ArrayList<String> uuidList = new ArrayList();
        // Linkages whose channel is missing from the device cache are skipped, so the player may
        // get fewer channel keys than there are linkages, or none at all.
        for (LinkageInfo linkInfo : this.linkageList) {
            DHChannel linkChannel = ProviderLocator.getDeviceCacheManager().getChannel(linkInfo.getLinkDeviceId(), linkInfo.getLinkChannelId());
            if (linkChannel != null) {
                uuidList.add(DeviceHelper.getChannelKey(linkChannel));
            }
        }
        // Marks the linkage as started and silences the alarm sound before leaving for the player
        // screen.
        this.linkageStarted = true;
        stopMediaPlayer();
        replaceBundle.putStringArrayList("CHANNEL_UUID_ARRAY", uuidList);
        replaceBundle.putBoolean("IS_VIDEO_ONLINE", true);
        replaceBundle.putBoolean("IS_HIDE_TITLE_ACTION", true);
        // Opens the media player route through ARouter with the channel keys. greenChannel skips
        // the router's interceptors.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(replaceBundle).greenChannel().navigation();
    }

    @Override
    public void playAlarmSound() {
        int soundResId;
        stopMediaPlayer();
        // Picks one of the two raw sound resources.
        if (DeviceManagerHelper.useAlternateAlarmSound()) {
            soundResId = RawRes.alarm_sound_alternate;
        } else {
            soundResId = RawRes.alarm_sound;
        }
        mediaPlayer = MediaPlayer.create(this.view.get().getContext2(), soundResId);
        // 3 is AudioManager.STREAM_MUSIC
        mediaPlayer.setAudioStreamType(3);
        // The sound loops until stopMediaPlayer runs, which playLinkedVideo and any later
        // playAlarmSound call do.
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    @Override
    public void setAlarmEnabled(final boolean enabled) {
        // The enabled flag only decides whether progress and the error page are shown. The request
        // itself always sends false for the alarm's device.
        WeakHandler task = new WeakHandler(this.view) {
            @Override
            protected void onHandle(Message msg) {
                if (msg.what != 1) {
                    ((TitleView) AlarmPlaybackPresenter.this.view.get()).showToastById(StringRes.device_disable_failed);
                    return;
                }
                // On success msg.obj holds a Boolean. A false value leaves the screen open with no
                // toast.
                boolean success = ((Boolean) msg.obj).booleanValue();
                if (success) {
                    ((TitleView) AlarmPlaybackPresenter.this.view.get()).showToastById(StringRes.device_disable_success);
                    ((TitleView) AlarmPlaybackPresenter.this.view.get()).closeAndRefresh();
                }
            }

            @Override
            protected void onPrepare() {
                if (enabled) {
                    ((TitleView) AlarmPlaybackPresenter.this.view.get()).showProgress();
                }
            }

            @Override
            public void onFinish() {
                if (enabled) {
                    ((TitleView) AlarmPlaybackPresenter.this.view.get()).showErrorPage();
                }
            }
        };
        this.model.setDeviceEnabled(this.alarmMessage.getDeviceId(), false, wrapHandler(task));
    }

    @Override
    public void openLinkageOrVideo() {
        // The first call loads the linkages. Once a bind has succeeded, later calls replay the
        // cached list without a request.
        if (this.linkageList.isEmpty()) {
            loadLinkageInfo();
        } else {
            playLinkedVideo();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the model after the base presenter has been torn down.
        this.model.release();
    }

    @Override
    public boolean isLinkageStarted() {
        return this.linkageStarted;
    }
}
