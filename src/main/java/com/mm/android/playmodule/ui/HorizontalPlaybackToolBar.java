/*
 * Landscape playback bar: a RecordProgressBar with start and end time labels above a row of play,
 * sound, snapshot and record buttons. Button taps become integer item codes (9 play, 3 sound, 7
 * snapshot, 6 record) that are passed to a ToolBarListener, and getViewById turns the same codes
 * back into views for setViewVisible and setItemEnabled. Progress-bar events are relayed to an
 * optional outer listener with this view as the marker, and time changes are written to the
 * labels. The lower button row is pushed down by half the bar's height plus 1dp, recomputed on
 * every layout.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;

public class HorizontalPlaybackToolBar extends FrameLayout implements View.OnClickListener,
        ControlMarker, RecordProgressBar.ProgressListener {

    /**
     * Starts as a NoOpToolBarListener because onClick calls it without a null check, so it must
     * not be set to null.
     */
    private ToolBarListener toolBarListener;
    private RecordProgressBar.ProgressListener progressBarListener;

    private RecordProgressBar progressBar;
    private TextView startTimeView;
    private TextView endTimeView;
    private ImageView playButton;
    private ImageView soundButton;
    private ImageView pictureButton;
    private ImageView recordButton;
    private RelativeLayout lowerLayout;

    public HorizontalPlaybackToolBar(Context context) {
        this(context, null);
    }

    public HorizontalPlaybackToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalPlaybackToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutIds.horizontal_playback_toolbar, this);
        initViews();
        initListeners();
    }

    /**
     * Unknown codes throw NullPointerException rather than returning null, so setViewVisible and
     * setItemEnabled accept only 3, 6, 7 or 9.
     */
    private View getViewById(int id) {
        switch (id) {
            case 3:
                return soundButton;
            case 7:
                return pictureButton;
            case 6:
                return recordButton;
            case 9:
                return playButton;
            default:
                throw new NullPointerException("no id for view");
        }
    }

    private void initViews() {
        progressBar = this.findViewById(PlayModuleResourceIds.progress_bar);
        startTimeView = this.findViewById(PlayModuleResourceIds.start_time_text);
        endTimeView = this.findViewById(PlayModuleResourceIds.end_time_text);
        playButton = this.findViewById(PlayModuleResourceIds.play_button);
        soundButton = this.findViewById(PlayModuleResourceIds.sound_button);
        pictureButton = this.findViewById(PlayModuleResourceIds.capture_button);
        recordButton = this.findViewById(PlayModuleResourceIds.record_button);
        lowerLayout = this.findViewById(PlayModuleResourceIds.lower_layout);

        // Registered here, so the ProgressListener methods receive the bar's events from
        // construction on.
        progressBar.setRecordProgressBarListener(this);
    }

    private void initListeners() {
        // Set before any button is wired, so no tap can find the field unset.
        toolBarListener = new NoOpToolBarListener();

        // The bar has not been laid out yet, so getHeight() is 0 and the margin is half of 1dp.
        // onLayout recomputes it with the real height.
        updateMargin();
        playButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
    }

    private void updateMargin() {
        // Half of the bar's height plus 1dp in pixels: a 40px bar at density 2 gives (40 + 2) / 2
        // = 21px of top margin for the lower row.
        float px = (progressBar.getHeight() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics())) / 2;
        // LayoutParams here resolves to FrameLayout.LayoutParams, so lowerLayout must sit in a
        // FrameLayout parent or the cast throws.
        LayoutParams layoutParams = (LayoutParams) lowerLayout.getLayoutParams();
        // The params are applied only on change because setLayoutParams requests another layout,
        // and this runs from onLayout.
        if (layoutParams.topMargin != px) {
            layoutParams.setMargins(0, (int) px, 0, 0);
            lowerLayout.setLayoutParams(layoutParams);
        }
    }

    private void setStartTimeText(String time) {
        startTimeView.setText(time);
    }

    private void setEndTimeText(String time) {
        endTimeView.setText(time);
    }

    @Override
    public void onEndTimeChanged(ControlMarker marker, String time) {
        if(progressBarListener != null){
            progressBarListener.onEndTimeChanged(this, time);
        }
        // Relays the event with this view as the marker, then updates the end label whether or not
        // an outer listener is set.
        setEndTimeText(time);
    }

    @Override
    public void onTouchUp(ControlMarker marker) {
        if(progressBarListener != null){
            progressBarListener.onTouchUp(this);
        }
    }

    @Override
    public void onTouchDown(ControlMarker marker) {
        if(progressBarListener != null){
            progressBarListener.onTouchDown(this);
        }
    }


    @Override
    public void onProgressChanged(ControlMarker marker, int x) {
        if(progressBarListener != null){
            progressBarListener.onProgressChanged(this, x);
        }
    }

    @Override
    public void onScaleChanged(ControlMarker marker, int scale) {
        if(progressBarListener != null){
            progressBarListener.onScaleChanged(this, scale);
        }
    }

    @Override
    public void onStartTimeChanged(ControlMarker marker, String time) {
        if(progressBarListener != null){
            progressBarListener.onStartTimeChanged(this, time);
        }
        setStartTimeText(time);
    }

    public void setPictureEnabled(boolean value) {
        pictureButton.setEnabled(value);
    }

    public void setPlayEnabled(boolean value) {
        playButton.setEnabled(value);
    }

    public void setRecordEnabled(boolean value) {
        recordButton.setEnabled(value);
    }

    public void setSoundEnabled(boolean value) {
        soundButton.setEnabled(value);
    }

    public void resetToolBar() {
        // Does what resetButtonStates does, plus the progress-bar reset. The time labels and
        // touchability are left alone.
        progressBar.reset();
        setPlayEnabled(true);
        setSoundEnabled(false);
        setRecordEnabled(false);
        setPictureEnabled(false);
        setPlay(false);
        setSound(0);
        setRecord(0);
    }

    public void resetButtonStates() {
        setPlayEnabled(true);
        setSoundEnabled(false);
        setRecordEnabled(false);
        setPictureEnabled(false);
        setPlay(false);
        setSound(0);
        setRecord(0);
    }

    public void resetProgressBar(){
        progressBar.reset();
    }

    public void resetTimeTexts() {
        startTimeView.setText("00:00:00");
        endTimeView.setText("00:00:00");
    }

    /**
     * mark is an item code. Hiding uses GONE, so the button also gives up its space.
     */
    public void setViewVisible(int mark, boolean visible) {
        View view = getViewById(mark);
        view.setVisibility(visible? VISIBLE: GONE);
    }

    @Override
    public void onClick(View v) {
        // The codes match getViewById; the listener gets this view and the code.
        int item = -1;
        int id = v.getId();
        if (id == PlayModuleResourceIds.play_button) {
            item = 9;
        } else if (id == PlayModuleResourceIds.capture_button) {
            item = 7;
        } else if (id == PlayModuleResourceIds.sound_button) {
            item = 3;
        } else if (id == PlayModuleResourceIds.record_button) {
            item = 6;
        }

        if (item != -1) {
            toolBarListener.onToolBarItemClick(this, item);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after each layout, so the margin follows the bar's real height once the bar is
        // measured.
        updateMargin();
    }

    public void setAbsoluteEndTime(long time) {
        progressBar.setAbsoluteEndTime(time);
    }

    public void setAbsoluteStartTime(long time) {
        progressBar.setAbsoluteStartTime(time);
    }

    public void setCurrentTime(long time) {
        progressBar.setCurrentTime(time);
    }

    public void setHlsHeaderRecord(boolean b) {
        progressBar.setHlsHeaderRecord(b);
    }

    public void setPicture(boolean isAll) {
        pictureButton.setSelected(isAll);
    }

    public void setPlay(boolean isPlay) {
        playButton.setSelected(isPlay);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setRecord(int state) {
        // Only state 1 selects the button; 0 or any other value clears it. setSound uses the same
        // rule.
        recordButton.setSelected(state == 1);
    }

    public void setRecordProgressBarListener(RecordProgressBar.ProgressListener progressBarListener) {
        this.progressBarListener = progressBarListener;
    }

    public void setRecordProgressBarTouchable(boolean touchable){
        progressBar.setCanTouchable(touchable);
    }

    public void setRelativeEndTime(long time) {
        progressBar.setRelativeEndTime(time);
    }

    public void setRelativeStartTime(long time) {
        progressBar.setRelativeStartTime(time);
    }

    public void setSound(int state) {
        soundButton.setSelected(state == 1);
    }

    public void setToolBarListener(ToolBarListener toolBarListener) {
        this.toolBarListener = toolBarListener;
    }

    // ---- Names the playback screens use for the controls above.

    /** Whether the play button shows "playing"; see setPlay. */
    public void setPlaySelected(boolean playing) {
        setPlay(playing);
    }

    /** Playback has started: the play button shows "playing". */
    public void startPlayProgress() {
        setPlay(true);
    }

    /** While the record loads, the progress bar takes no touches. */
    public void setLoadingVisible(boolean loading) {
        progressBar.setCanTouchable(!loading);
    }

    /** Back to the start of the record; see resetProgressBar. */
    public void resetPlayProgress() {
        resetProgressBar();
    }

    /** Snapshot, record and sound, which need a playing stream. */
    public void setFunctionButtonsEnabled(boolean enabled) {
        setPictureEnabled(enabled);
        setRecordEnabled(enabled);
        setSoundEnabled(enabled);
    }

    public void setPlayControlEnabled(boolean enabled) {
        setPlayEnabled(enabled);
    }

    public void setSnapshotEnabled(boolean enabled) {
        setPictureEnabled(enabled);
    }

    /** See resetToolBar. */
    public void resetControls() {
        resetToolBar();
    }

    /** See resetButtonStates. */
    public void resetPlayState() {
        resetButtonStates();
    }

    /** The record played to its end: it can be played again, nothing else. */
    public void showFinishedState() {
        resetButtonStates();
    }

    public void showPlayFinished() {
        resetButtonStates();
    }

    /** A file on the phone is played: there is nothing to record from it. */
    public void initLocalFileMode() {
        // Only hides the button. The reset and function-button methods still change its enabled
        // state.
        recordButton.setVisibility(GONE);
    }

    /** Enables one button, by the code onClick reports for it (3, 6, 7 or 9). */
    public void setItemEnabled(int item, boolean enabled) {
        getViewById(item).setEnabled(enabled);
    }

    /** This bar has no speed button; speed is changed in the portrait bar. */
    public void setSpeedEnabled(boolean enabled) {
    }
}
