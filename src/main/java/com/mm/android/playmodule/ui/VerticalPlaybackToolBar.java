/*
 * A vertical playback control bar that inflates its own layout and exposes play, sound,
 * full-screen and speed buttons plus a RecordProgressBar. Button clicks become integer codes
 * passed to a ToolBarListener. Progress events from the bar are forwarded to an optional external
 * ProgressListener with this toolbar as the marker, and the start and end time changes also update
 * the two time labels. The remaining methods either pass a value straight to the progress bar or
 * set the button states. Several alternative method names only delegate to the core ones.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;

public class VerticalPlaybackToolBar extends RelativeLayout implements View.OnClickListener, ControlMarker, RecordProgressBar.ProgressListener {
    /**
     * Bound in initViews. Most setters and both reset methods call into it, so it must exist in
     * the inflated layout.
     */
    private RecordProgressBar progressBar;
    private ToolBarListener toolBarListener;
    /**
     * Optional, and may be null. Every forwarding callback checks for null first.
     */
    private RecordProgressBar.ProgressListener progressListener;
    private TextView startTimeText;
    private TextView endTimeText;
    private ImageView speedImage;
    private ImageView fullScreenImage;
    private View timeSpeedLayout;
    private ImageView soundImage;
    private ImageView playImage;

    public VerticalPlaybackToolBar(Context context) {
        this(context, null);
    }

    private void initListeners() {
        // A no-op listener is installed so that onClick can call toolBarListener before a real
        // listener is set.
        this.toolBarListener = new NoOpToolBarListener();
        this.playImage.setOnClickListener(this);
        this.soundImage.setOnClickListener(this);
        this.fullScreenImage.setOnClickListener(this);
        this.speedImage.setOnClickListener(this);
    }

    /**
     * Runs after the inflate in the constructor, because findViewById only finds children that are
     * already inflated.
     */
    private void initViews() {
        this.playImage = findViewById(PlayModuleResourceIds.play);
        this.soundImage = findViewById(PlayModuleResourceIds.sound_check);
        this.fullScreenImage = findViewById(PlayModuleResourceIds.full_screen);
        this.startTimeText = findViewById(PlayModuleResourceIds.start_time_text);
        this.endTimeText = findViewById(PlayModuleResourceIds.end_time_text);
        this.timeSpeedLayout = findViewById(PlayModuleResourceIds.time_speed_layout);
        this.speedImage = findViewById(PlayModuleResourceIds.rec_play_speed);
        this.progressBar = findViewById(PlayModuleResourceIds.playback_record_seek_bar);
        // The toolbar registers itself on the bar, so bar events pass through the callbacks below
        // before reaching progressListener.
        this.progressBar.setRecordProgressBarListener(this);
    }

    private void setEndTimeText(String message) {
        this.endTimeText.setText(message);
    }

    private void setStartTimeText(String message) {
        this.startTimeText.setText(message);
    }

    @Override
    public void onEndTimeTextChanged(ControlMarker controlMarker, String endTimeText) {
        // The outside listener is told first, then the label is updated. In both steps, the marker
        // passed on is this toolbar rather than the bar's own marker.
        if (this.progressListener != null) {
            this.progressListener.onEndTimeTextChanged(this, endTimeText);
        }
        setEndTimeText(endTimeText);
    }

    @Override
    public void onStartTracking(ControlMarker controlMarker) {
        if (this.progressListener != null) {
            this.progressListener.onStartTracking(this);
        }
    }

    @Override
    public void onProgressSeek(ControlMarker controlMarker, int seekPosition) {
        if (this.progressListener != null) {
            this.progressListener.onProgressSeek(this, seekPosition);
        }
    }

    @Override
    public void onStartTimeTextChanged(ControlMarker controlMarker, String startTimeText) {
        if (this.progressListener != null) {
            this.progressListener.onStartTimeTextChanged(this, startTimeText);
        }
        setStartTimeText(startTimeText);
    }

    public void setPlayEnabled(boolean enable) {
        this.playImage.setEnabled(enable);
    }

    public void setSoundEnabled(boolean enable) {
        this.soundImage.setEnabled(enable);
    }

    public void resetToolBar() {
        // Differs from setIdleState only in also stopping the progress bar's recording first.
        this.progressBar.stopRecording();
        setPlayEnabled(true);
        // Sound is disabled and shown off, because there is no stream to play it.
        setSoundEnabled(false);
        setPlay(false);
        setSound(0);
    }

    public void setIdleState() {
        setPlayEnabled(true);
        setSoundEnabled(false);
        setPlay(false);
        setSound(0);
    }

    public void stopRecording() {
        this.progressBar.stopRecording();
    }

    public void resetTimeText() {
        // Only the labels are reset; the progress bar's own times are not changed.
        this.startTimeText.setText("00:00:00");
        this.endTimeText.setText("00:00:00");
    }

    public void setSpeedVisible(boolean visible) {
        // 8 is View.GONE and 0 is View.VISIBLE. Both the time/speed layout and the speed button
        // use the same value.
        int i = 8;
        this.timeSpeedLayout.setVisibility(visible ? 0 : 8);
        ImageView imageView = this.speedImage;
        if (visible) {
            i = 0;
        }
        imageView.setVisibility(i);
    }

    @Override
    public void onClick(View v) {
        // -1 marks a view id that matched no case, and such clicks are not reported.
        int type = -1;
        int i = v.getId();
        if (i == PlayModuleResourceIds.play) {
            type = 9;
        } else if (i == PlayModuleResourceIds.sound_check) {
            type = 3;
        } else if (i == PlayModuleResourceIds.playback_record_seek_bar) {
            type = 12;
        } else if (i == PlayModuleResourceIds.full_screen) {
            type = 2;
        } else if (i == PlayModuleResourceIds.rec_play_speed) {
            type = 13;
        }
        if (-1 != type) {
            this.toolBarListener.onToolBarItemClick(this, type);
        }
    }

    public void setAbsoluteEndTime(long absoluteEndTime) {
        this.progressBar.setAbsoluteEndTime(absoluteEndTime);
    }

    public void setAbsoluteStartTime(long absoluteStartTime) {
        this.progressBar.setAbsoluteStartTime(absoluteStartTime);
    }

    public void setCurrentTime(long currentTime) {
        this.progressBar.setCurrentTime(currentTime);
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreenImage.setSelected(fullScreen);
    }

    public void setHlsHeaderRecord(boolean hlsHeaderRecord) {
        this.progressBar.setHlsHeaderRecord(hlsHeaderRecord);
    }

    public void setPlay(boolean playing) {
        this.playImage.setSelected(playing);
    }

    public void setPlaySpeed(int speed) {
        // The speed becomes the drawable level of the button image, so the drawable can choose its
        // look by level.
        this.speedImage.setImageLevel(speed);
    }

    public void setProgress(int progress) {
        this.progressBar.setProgress(progress);
    }

    public void setRecordProgressBarEnable(boolean enable) {
        this.progressBar.setEnabled(enable);
    }

    public void setRecordProgressBarListener(RecordProgressBar.ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setRecordProgressBarTouchable(boolean touchable) {
        this.progressBar.setCanTouchable(touchable);
    }

    public void setRelativeEndTime(long relativeEndTime) {
        this.progressBar.setRelativeEndTime(relativeEndTime);
    }

    public void setRelativeStartTime(long relativeStartTime) {
        this.progressBar.setRelativeStartTime(relativeStartTime);
    }

    // A state of 1 marks the sound as on.
    public void setSound(int soundState) {
        // Any state other than 1 shows the sound as off.
        this.soundImage.setSelected(soundState == 1);
    }

    public void setSupportSeek(boolean supportSeek) {
        // Only false has any effect: it removes the thumb and turns off touch. Passing true leaves
        // the bar as it is.
        if (!supportSeek) {
            this.progressBar.setThumb(null);
            this.progressBar.setSupportTouchable(supportSeek);
        }
    }

    public void setToolBarListener(ToolBarListener listener) {
        this.toolBarListener = listener;
    }

    @Override
    public void onProgressDown(ControlMarker controlMarker, int downPosition) {
        if (this.progressListener != null) {
            this.progressListener.onProgressDown(this, downPosition);
        }
    }

    @Override
    public void onStopTracking(ControlMarker controlMarker) {
        if (this.progressListener != null) {
            this.progressListener.onStopTracking(this);
        }
    }

    public VerticalPlaybackToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalPlaybackToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated into this view itself, so initViews can find the controls among its children.
        LayoutInflater.from(context).inflate(LayoutIds.play_module_layout_playback_control_vertical_2, this);
        initViews();
        // Must run after initViews, because it attaches click handlers to the views found there.
        initListeners();
    }

    // ---- Names the playback screens use for the controls above.

    /** While the record loads, the progress bar takes no touches. */
    public void setLoadingVisible(boolean loading) {
        // Touch is turned back on when loading becomes false.
        this.progressBar.setCanTouchable(!loading);
    }

    /** Playback has started: the play button shows "playing". */
    public void startProgress() {
        // Only the play button's selected state changes; the progress bar is not touched.
        setPlay(true);
    }

    /** Back to the start of the record. */
    public void resetProgress() {
        this.progressBar.reset();
    }

    /** Sound and speed, which need a playing stream. */
    public void setFunctionButtonsEnabled(boolean enabled) {
        // Only enabled state changes. Selected state and visibility stay as they are.
        setSoundEnabled(enabled);
        setSpeedEnabled(enabled);
    }

    public void setPlayControlEnabled(boolean enabled) {
        // Only the play button is affected; sound and speed keep their state.
        setPlayEnabled(enabled);
    }

    /** See resetToolBar. */
    public void resetControls() {
        resetToolBar();
    }

    /** See setSpeedVisible. */
    public void setSpeedButtonVisible(boolean visible) {
        setSpeedVisible(visible);
    }

    public void setSpeedEnabled(boolean enabled) {
        // Enabled state only. Visibility is controlled separately by setSpeedVisible.
        this.speedImage.setEnabled(enabled);
    }

    /** See setIdleState. */
    public void resetPlayState() {
        setIdleState();
    }

    /** The record played to its end: it can be played again, nothing else. */
    public void showFinishedState() {
        // Play is enabled and shown as not playing, while sound is disabled and shown off.
        setIdleState();
    }

    public void showPlayFinished() {
        // Same result as showFinishedState.
        setIdleState();
    }

    /** A file on the phone is played: its speed can be changed. */
    public void initLocalFileMode() {
        // Only shows the speed layout and button. Their enabled state comes from
        // setFunctionButtonsEnabled or setSpeedEnabled.
        setSpeedVisible(true);
    }
}
