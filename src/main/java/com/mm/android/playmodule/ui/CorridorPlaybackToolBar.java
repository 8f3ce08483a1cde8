/*
 * Playback control bar for a corridor record. A boolean styled attribute picks one of two layouts,
 * and the matching set of views is looked up and wired. Button taps become name strings ("play",
 * "sound", "capture", "download", "record", "rename", "share") that are passed to a
 * CorridorButtonListener. Callers change enabled and selected state by the same names through
 * setButtonEnabled and setButtonSelected. The view registers itself as its RecordProgressBar's
 * listener, relays each progress event to an optional outer listener with itself as the marker,
 * and writes start and end time strings into its two labels.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.StyleableIds;

public class CorridorPlaybackToolBar extends RelativeLayout implements View.OnClickListener,
        ControlMarker, RecordProgressBar.ProgressListener {

    /**
     * Receives the tapped view and the same name string that getButtonByName accepts, so a handler
     * can pass the name straight back to setButtonEnabled or setButtonSelected.
     */
    public interface CorridorButtonListener {
        void onButtonClick(View button, String btnName);
    }

    /**
     * Optional outer listener. The progress callbacks below skip it when it is null, but they
     * still update the time labels.
     */
    private RecordProgressBar.ProgressListener recordProgressBarListener;
    private CorridorButtonListener playbackToolBarListener;
    private RecordProgressBar progressBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageView playButton;
    private ImageView soundButton;
    private ImageView captureButton;
    /**
     * Looked up only for the playback layout; it stays null in record mode, as downloadButton
     * does.
     */
    private ImageView recordButton;
    private ImageView downloadButton;
    /**
     * Looked up only for the record layout; it stays null in playback mode, as shareButton does.
     */
    private ImageView renameButton;
    private ImageView shareButton;

    public CorridorPlaybackToolBar(Context context) {
        this(context, null);
    }

    public CorridorPlaybackToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CorridorPlaybackToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without attributes, as with the one-argument constructor, or when the attribute is
        // absent, the playback layout is used.
        boolean isRecordMode = false;
        if(attrs != null){
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.CorridorPlaybackToolBar);
            isRecordMode = array.getBoolean(StyleableIds.CorridorPlaybackToolBar_isRecordMode, false);
            // The flag is copied out before the TypedArray is recycled, because the array must not
            // be read after recycle.
            array.recycle();
        }

        // The lookups must follow the inflate into this view, and the wiring must follow the
        // lookups, because the listener setters dereference the views they found.
        if(isRecordMode){
            LayoutInflater.from(context).inflate(LayoutIds.corridor_record_toolbar, this);
            findRecordViews();
            setRecordClickListeners();
        }else {
            LayoutInflater.from(context).inflate(LayoutIds.corridor_playback_toolbar, this);
            findViews();
            setClickListeners();
        }

    }

    private void findViews() {
        progressBar = this.findViewById(PlayModuleResourceIds.progress_bar);
        currentTimeView = this.findViewById(PlayModuleResourceIds.start_time_text);
        totalTimeView = this.findViewById(PlayModuleResourceIds.end_time_text);
        playButton = this.findViewById(PlayModuleResourceIds.play_button);
        soundButton = this.findViewById(PlayModuleResourceIds.sound_button);
        captureButton = this.findViewById(PlayModuleResourceIds.capture_button);
        recordButton = this.findViewById(PlayModuleResourceIds.record_button);
        downloadButton = this.findViewById(PlayModuleResourceIds.download_button);
    }

    private void findRecordViews(){
        progressBar = this.findViewById(PlayModuleResourceIds.progress_bar);
        currentTimeView = this.findViewById(PlayModuleResourceIds.start_time_text);
        totalTimeView = this.findViewById(PlayModuleResourceIds.end_time_text);
        playButton = this.findViewById(PlayModuleResourceIds.play_button);
        soundButton = this.findViewById(PlayModuleResourceIds.sound_button);
        captureButton = this.findViewById(PlayModuleResourceIds.capture_button);
        renameButton = this.findViewById(PlayModuleResourceIds.rename_button);
        shareButton = this.findViewById(PlayModuleResourceIds.share_button);
    }

    private void setClickListeners() {
        // Makes this view the bar's listener, so the ProgressListener methods below receive its
        // events.
        progressBar.setRecordProgressBarListener(this);

        playButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
    }

    private void setRecordClickListeners(){
        progressBar.setRecordProgressBarListener(this);

        playButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        renameButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    private void setStartTimeText(String time) {
        currentTimeView.setText(time);
    }

    private void setEndTimeText(String time) {
        totalTimeView.setText(time);
    }

    /**
     * Forwards the event with this toolbar as the marker in place of the bar, then shows the new
     * time in the end label. The label is updated even when there is no outer listener.
     */
    @Override
    public void onEndTimeChanged(ControlMarker marker, String time) {
        if(recordProgressBarListener != null){
            recordProgressBarListener.onEndTimeChanged(this, time);
        }
        setEndTimeText(time);
    }

    @Override
    public void onTouchUp(ControlMarker marker) {
        if(recordProgressBarListener != null){
            recordProgressBarListener.onTouchUp(this);
        }
    }

    @Override
    public void onTouchDown(ControlMarker marker) {
        if(recordProgressBarListener != null){
            recordProgressBarListener.onTouchDown(this);
        }
    }

    @Override
    public void onProgressChanged(ControlMarker marker, int x) {
        if(recordProgressBarListener != null){
            recordProgressBarListener.onProgressChanged(this, x);
        }
    }

    @Override
    public void onScaleChanged(ControlMarker marker, int scale) {
        if(recordProgressBarListener != null){
            recordProgressBarListener.onScaleChanged(this, scale);
        }
    }

    @Override
    public void onStartTimeChanged(ControlMarker marker, String time) {
        if(recordProgressBarListener != null){
            recordProgressBarListener.onStartTimeChanged(this, time);
        }
        setStartTimeText(time);
    }

    /**
     * Marks the download button as selected and disables it
     */
    public void setDownloadReady() {
        // Selection is set before the button is disabled. In record mode there is no download
        // button, so both calls do nothing.
        setButtonSelected(true, "download");
        setButtonEnabled(false, "download");
    }

    /**
     * reset buttons to initial state
     */
    public void showPlayReady() {
        // Leaves selection, the download/rename/share buttons and progress-bar touchability
        // untouched. After disableAllControls the bar stays untouchable until showPlayingState
        // turns touch back on.
        setButtonEnabled(true, "play");
        setButtonEnabled(false, "sound");
        setButtonEnabled(false, "record");
        setButtonEnabled(false, "capture");
    }

    /**
     * Disables PLAY, SOUND, RECORD, CAPTURE and the record progress bar
     */
    public void disableAllControls(){
        setButtonEnabled(false, "play");
        setButtonEnabled(false, "sound");
        setButtonEnabled(false, "record");
        setButtonEnabled(false, "capture");
        setRecordProgressBarTouchable(false);
    }

    /**
     * reset toolbar to the initial state
     */
    public void resetToolBar() {
        // This progress-bar reset is the only difference from resetButtonStates. The time labels
        // are not cleared here.
        progressBar.reset();
        showPlayReady();
        setButtonSelected(false, "play");
        setButtonSelected(false, "sound");
        setButtonSelected(false, "record");
    }

    public void resetButtonStates() {
        showPlayReady();
        setButtonSelected(false, "play");
        setButtonSelected(false, "sound");
        setButtonSelected(false, "record");
    }

    public void resetProgressBar(){
        progressBar.reset();
    }

    public void resetTimeTexts() {
        // Writes the labels directly, so the progress bar's own times are not changed.
        currentTimeView.setText("00:00:00");
        totalTimeView.setText("00:00:00");
    }

    public void setButtonEnabled(boolean value, String btnName){
        View view = getButtonByName(btnName);
        // Unknown names, and names whose button does not exist in the current layout mode, make
        // this a no-op instead of throwing.
        if (view == null)
            return;
        view.setEnabled(value);
    }

    public void setButtonSelected(boolean value, String btnName) {
        View view = getButtonByName(btnName);
        if (view == null)
            return;
        view.setSelected(value);
    }

    @Override
    public void onClick(View v) {
        // With no listener, every tap is dropped.
        if(playbackToolBarListener == null)
            return;

        int id = v.getId();
        if (id == PlayModuleResourceIds.play_button) {
            playbackToolBarListener.onButtonClick(v, "play");
        } else if (id == PlayModuleResourceIds.sound_button) {
            playbackToolBarListener.onButtonClick(v, "sound");
        } else if (id == PlayModuleResourceIds.capture_button) {
            playbackToolBarListener.onButtonClick(v, "capture");
        } else if (id == PlayModuleResourceIds.download_button) {
            playbackToolBarListener.onButtonClick(v, "download");
        } else if (id == PlayModuleResourceIds.record_button) {
            playbackToolBarListener.onButtonClick(v, "record");
        } else if(id == PlayModuleResourceIds.rename_button){
            playbackToolBarListener.onButtonClick(v, "rename");
        } else if(id == PlayModuleResourceIds.share_button){
            playbackToolBarListener.onButtonClick(v, "share");
        }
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

    public void setHlsHeaderRecord(boolean value) {
        progressBar.setHlsHeaderRecord(value);
    }

    public void setPlaybackToolBarListener(CorridorButtonListener playbackToolBarListener) {
        this.playbackToolBarListener = playbackToolBarListener;
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setRecordProgressBarListener(RecordProgressBar.ProgressListener recordProgressBarListener) {
        this.recordProgressBarListener = recordProgressBarListener;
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

    private View getButtonByName(String btnName){
        // TextUtils.equals accepts null, but a null name matches none of these literals, so the
        // method returns null.
        if(TextUtils.equals("play", btnName)){
            return playButton;
        }else if(TextUtils.equals("sound", btnName)){
            return soundButton;
        }else if(TextUtils.equals("capture", btnName)){
            return captureButton;
        }else if(TextUtils.equals("record", btnName)){
            return recordButton;
        }else if(TextUtils.equals("download", btnName)){
            return downloadButton;
        }else if(TextUtils.equals("share", btnName)){
            return shareButton;
        }else if(TextUtils.equals("rename", btnName)){
            return renameButton;
        }else{
            return null;
        }
    }

    // ---- Names the playback screens use for the states above.

    /** Back to the ready state, the progress kept; see resetButtonStates. */
    public void refresh() {
        resetButtonStates();
    }

    /** A cloud record: it can be downloaded, so the download button is offered. */
    public void enableCloudMode() {
        // The null check covers record mode, where there is no download button. The enable and
        // select calls below are then no-ops as well.
        if (downloadButton != null) {
            downloadButton.setVisibility(VISIBLE);
        }
        setButtonSelected(false, "download");
        setButtonEnabled(true, "download");
    }

    /** A file on the phone: nothing to download or record from it. */
    public void useLocalFileMode() {
        // Hides both buttons without changing their enabled state. enableCloudMode later shows
        // download again, but nothing here shows the record button again.
        if (downloadButton != null) {
            downloadButton.setVisibility(GONE);
        }
        if (recordButton != null) {
            recordButton.setVisibility(GONE);
        }
    }

    /** Playing: pause, sound, snapshot and record can be used, and the bar can be dragged. */
    public void showPlayingState() {
        // A selected play button marks the playing state. Of the state methods, only this one
        // makes the progress bar touchable again.
        setButtonEnabled(true, "play");
        setButtonSelected(true, "play");
        setButtonEnabled(true, "sound");
        setButtonEnabled(true, "record");
        setButtonEnabled(true, "capture");
        setRecordProgressBarTouchable(true);
    }

    public void refreshPlayingState() {
        showPlayingState();
    }

    /** Paused: play resumes; snapshot, record and sound wait. */
    public void showPausedState() {
        // Unlike disableAllControls, this leaves the progress bar's touchability as it was.
        setButtonEnabled(true, "play");
        setButtonSelected(false, "play");
        setButtonEnabled(false, "sound");
        setButtonEnabled(false, "record");
        setButtonEnabled(false, "capture");
    }

    /** Stopped: only play can be used; see resetButtonStates. */
    public void showStoppedState() {
        resetButtonStates();
    }

    public void refreshStoppedState() {
        resetButtonStates();
    }

    /** Played to the end: back to the start, ready to play again; see resetToolBar. */
    public void refreshFinishedState() {
        resetToolBar();
    }

    /** See resetProgressBar. */
    public void resetProgress() {
        resetProgressBar();
    }

    /** Empties the timeline: no progress and no times shown. */
    public void clearTimeline() {
        // The bar is reset first, then the labels are set to zero times.
        resetProgressBar();
        resetTimeTexts();
    }

    /** See setButtonEnabled. */
    public void setItemEnabled(boolean value, String btnName) {
        setButtonEnabled(value, btnName);
    }

    /** See setButtonSelected. */
    public void setItemSelected(boolean value, String btnName) {
        setButtonSelected(value, btnName);
    }

    /** See showPlayingState. */
    public void showPlaying() {
        showPlayingState();
    }

    /** Loading ended without video: back to the ready state; see showPlayReady. */
    public void hideLoading() {
        showPlayReady();
    }

    /** See refreshFinishedState. */
    public void showFinished() {
        refreshFinishedState();
    }

    /** The record is already downloaded; see setDownloadReady. */
    public void markRecordExists() {
        setDownloadReady();
    }
}
