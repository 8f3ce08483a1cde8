package com.mm.android.playmodule.playback2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.liveplaybackmix.LivePlaybackMixFragment;
import com.mm.android.playmodule.liveplaybackmix.PlayBackManager2;
import com.mm.android.playmodule.playback.RealPlayFragment;
import com.mm.android.playmodule.player.PlayWindowAdapter;
import com.mm.android.playmodule.player2.PlayerOverlay;
import com.mm.android.playmodule.presenter.BasePresenter;
import com.mm.android.playmodule.presenter.RealPlayPresenter;
import com.mm.android.playmodule.ui.HorizontalToolBar;
import com.mm.android.playmodule.ui.ToolBarListener;
import com.mm.android.playmodule.utils.ChannelBuilder;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;

import java.util.Calendar;

/**
 * The live play screen that can also play back the recordings of a chosen day in a window. The
 * live part is RealPlayFragment's; RealPlayPresenter drives the screen, and PlayBackManager2 picks
 * the record for a time on the day's timeline and hands it over through setPlayRecord.
 */
public class LivePlaybackFragment extends RealPlayFragment implements PlayerOverlay, ToolBarListener {
    /** The bottom bar's tag of each tool bar action (HorizontalToolBar.ACTION_*). */
    private static final String[] TOOL_TAGS = {null, "definition", "talk", "sound", null, null, "record", "capture", "live_play"};

    /**
     * Window property holding the day whose records a window shows.
     */
    private static final String PROPERTY_RECORD_DAY = "MEDIA_PLAY_RECORD_DAY";

    /**
     * True while the user drags the timeline.
     */
    private boolean seekTouching;

    @Override
    protected BasePresenter createPlayConfig() {
        PlayBackManager2.getInstance().setPlayView(this);
        return new RealPlayPresenter(this, LivePlaybackFragment.class.getSimpleName());
    }

    /** The play screen with the pan/tilt tool bar (ptz_toolbar) and, below it, the PTZ pane. */
    @Override
    protected View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_playback, null);
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        ((HorizontalToolBar) contentView.findViewById(R.id.ptz_toolbar)).setToolBarControl(this);
    }

    /**
     * The pan/tilt button opens the PTZ pane (LivePlaybackMixFragment, in pm_playback_panorama_fragment
     * where RealPlayPresenter looks for it) for the selected window, or closes it; a channel that
     * can't turn disables the button. The other buttons act as the bottom bar's.
     */
    @Override
    public void onToolBarItemClick(View view, int action) {
        if (action != HorizontalToolBar.ACTION_PTZ) {
            onToolClick(view, TOOL_TAGS[action]);
            return;
        }
        HorizontalToolBar toolBar = (HorizontalToolBar) view;
        View container = getRootView().findViewById(R.id.pm_playback_panorama_fragment);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        Fragment pane = manager.findFragmentById(R.id.pm_playback_panorama_fragment);
        if (pane != null) {
            manager.beginTransaction().remove(pane).commitAllowingStateLoss();
            container.setVisibility(View.GONE);
            toolBar.setPTZ(0);
            return;
        }
        int winId = videoView.getSelectedWinID();
        DHChannel channel = (DHChannel) videoView.getSerializableProperty(winId, "channelInfo");
        DHDevice device = (DHDevice) videoView.getSerializableProperty(winId, "deviceInfo");
        if (!MediaPlayFuncSupportUtils.supportPtzCheck(channel, device)) {
            toolBar.setPtzEnabled(false);
            return;
        }
        LivePlaybackMixFragment mix = LivePlaybackMixFragment.newInstance(MediaPlayFuncSupportUtils.supportPanorama(channel, device),
                MediaPlayFuncSupportUtils.supportCollections(channel, device), channel.hasAbilityInDevice("TimedCruise"), 0, winId);
        mix.setVideoController(this);
        container.setVisibility(View.VISIBLE);
        manager.beginTransaction().add(R.id.pm_playback_panorama_fragment, mix).commitAllowingStateLoss();
        toolBar.setPTZ(1);
    }

    @Override
    public void onDestroy() {
        PlayBackManager2.getInstance().setPlayView(null);
        super.onDestroy();
    }

    /**
     * Plays record in the selected window from startTime (milliseconds). A null record stops a
     * window that plays a record; a live window keeps playing.
     */
    public void setPlayRecord(RecordInfo record, long startTime) {
        if (videoView == null) {
            return;
        }
        startSource(videoView.getSelectedWinID(), record, startTime);
    }

    /**
     * Puts record into window winId and plays it from startTime (milliseconds; null plays from the
     * record's start). With a null record the window's record is stopped.
     */
    public void startSource(int winId, RecordInfo record, Long startTime) {
        if (videoView == null) {
            return;
        }
        boolean exist = videoView.isCameraExist(winId);
        if (record == null) {
            if (exist && !(videoView.getPlaySource(winId) instanceof LCChannel)) {
                videoView.stop(winId);
            }
            return;
        }
        if (exist && (videoView.getPlayState(winId) == PlayState.PLAYING || videoView.getPlayState(winId) == PlayState.PAUSE)) {
            videoView.stop(winId);
        }
        videoView.setSerializableProperty(winId, RecordInfo.RecordType.class.getSimpleName(), record.getType());
        if (record.getType() == RecordInfo.RecordType.PublicCloud) {
            CloudRecordCamera camera = ChannelBuilder.buildCloudRecordCamera(record);
            if (startTime != null) {
                camera.setStartTime(startTime);
            }
            if (exist) {
                videoView.addCloudRecordCameraToWin(winId, camera);
            } else {
                videoView.addCloudRecordCamera(winId, camera);
            }
        } else {
            DevRecordCamera camera = ChannelBuilder.buildDevRecordCamera(record);
            if (startTime != null) {
                camera.setStartTime(startTime);
            }
            if (exist) {
                videoView.addCloudRecordCameraToWin(winId, camera);
            } else {
                videoView.addRecordCamera(winId, camera);
            }
        }
        videoView.play(winId);
    }

    /**
     * Told when the user starts (touching true) or stops dragging the timeline.
     */
    public void setSeekTouchState(boolean fromUser, boolean touching) {
        this.seekTouching = touching;
    }

    /**
     * Shows the records of calendar's day for window winId and plays from that time.
     */
    public void showRecordDay(Calendar calendar, long seekWay, int winId, RecordInfo.RecordType type, boolean notifySeek) {
        if (calendar == null || videoView == null) {
            return;
        }
        videoView.setSerializableProperty(winId, PROPERTY_RECORD_DAY, (Calendar) calendar.clone());
        DHChannel channel = (DHChannel) videoView.getSerializableProperty(winId, "channelInfo");
        if (channel == null) {
            return;
        }
        PlayBackManager2 manager = PlayBackManager2.getInstance();
        manager.setCalendar(calendar);
        manager.startPlayback(manager.formatDateKey(calendar), channel, calendar.getTimeInMillis(),
                type == null ? RecordInfo.RecordType.PublicCloud : type, notifySeek);
    }

    @Override
    public Calendar getCalendarAt(int winId) {
        Calendar day = videoView == null ? null : (Calendar) videoView.getSerializableProperty(winId, PROPERTY_RECORD_DAY);
        return day == null ? Calendar.getInstance() : (Calendar) day.clone();
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        if (getTitleBar() != null) {
            getTitleBar().setButtonEnabled(enabled, 2);
            getTitleBar().setButtonEnabled(enabled, 3);
        }
    }

    @Override
    public void stopPlayer() {
        if (videoView != null) {
            videoView.stop(videoView.getSelectedWinID());
        }
    }

    @Override
    public void setTitle(int winId, String title) {
        if (videoView != null && winId == videoView.getSelectedWinID() && getTitleBar() != null) {
            getTitleBar().setTitleTextCenter(title);
        }
    }

    /**
     * Keeps the panorama picture's path on the window, where the panorama pane reads it.
     */
    @Override
    public void showPanorama(int winId, String path) {
        if (videoView != null) {
            videoView.putStringProperty(winId, "PANORAMA_URL", path);
        }
    }

    @Override
    public void setSplitMode(int winId) {
        if (videoView == null) {
            return;
        }
        if (winId == -1) {
            if (videoView.isMaximized()) {
                videoView.resumeMaximizedWindow();
            }
        } else if (!videoView.isMaximized()) {
            videoView.maximizeOrResume();
        }
    }

    @Override
    public void setWindowIndex(int winId) {
        setSplitMode(winId);
    }

    @Override
    public void updateProgress(int winId, int progress, boolean visible) {
        PlayWindowAdapter adapter = (PlayWindowAdapter) getPlayer();
        if (adapter == null) {
            return;
        }
        if (visible) {
            adapter.setProgress(winId, progress);
        } else {
            adapter.resetWindow(winId);
        }
    }

    /**
     * Stores the changed channel on every window that shows it; with restart those windows play
     * again.
     */
    @Override
    public void onChannelChanged(boolean fromUser, boolean restart, DHChannel channel) {
        if (videoView == null || channel == null) {
            return;
        }
        for (int i = 0; i < videoView.getCurPageCellCount(); i++) {
            DHChannel old = (DHChannel) videoView.getSerializableProperty(i, "channelInfo");
            if (old != null && old.getUuid() != null && old.getUuid().equals(channel.getUuid())) {
                videoView.setSerializableProperty(i, "channelInfo", channel);
                if (restart) {
                    videoView.stop(i);
                    videoView.play(i);
                }
            }
        }
    }

    @Override
    public View getChannelView(int viewId) {
        return getRootView() == null ? null : getRootView().findViewById(viewId);
    }
}
