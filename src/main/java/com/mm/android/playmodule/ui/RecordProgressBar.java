package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The progress bar of a recording. Its range is the recording's relative start to end time in
 * seconds; the absolute start time (ms) turns a position into the clock time shown. Dragging it
 * reports to the listener; it can be made untouchable while the recording can't seek.
 */
public class RecordProgressBar extends AppCompatSeekBar implements ControlMarker, SeekBar.OnSeekBarChangeListener {

    /**
     * Told about the bar: touches, the position, the time texts and the scale. The methods that
     * start with onStart/onStop/onSeek/onPreview are the same events for listeners that use those
     * names; every method is optional.
     */
    public interface ProgressListener {
        default void onTouchDown(ControlMarker marker) {
            onStartTracking(marker);
            onSeekStart(marker);
            onPlayViewTouched(marker);
        }

        default void onTouchUp(ControlMarker marker) {
            onStopTracking(marker);
        }

        default void onProgressDown(ControlMarker marker, int position) {
        }

        default void onProgressChanged(ControlMarker marker, int position) {
            onProgressSeek(marker, position);
            onProgressPreview(marker, position);
            onRecordProgressChanged(marker);
        }

        /** The user let go of the bar at position. */
        default void onSeekProgress(ControlMarker marker, int position) {
        }

        default void onStartTimeChanged(ControlMarker marker, String time) {
            onStartTimeTextChanged(marker, time);
            onSeekLabel(marker, time);
        }

        default void onEndTimeChanged(ControlMarker marker, String time) {
            onEndTimeTextChanged(marker, time);
        }

        default void onScaleChanged(ControlMarker marker, int scale) {
        }

        default void onTitleChanged(ControlMarker marker, String title) {
        }

        default void onStartTracking(ControlMarker marker) {
        }

        default void onStopTracking(ControlMarker marker) {
        }

        default void onSeekStart(ControlMarker marker) {
        }

        default void onPlayViewTouched(ControlMarker marker) {
        }

        default void onProgressSeek(ControlMarker marker, int position) {
        }

        default void onProgressPreview(ControlMarker marker, int position) {
        }

        default void onRecordProgressChanged(ControlMarker marker) {
        }

        default void onStartTimeTextChanged(ControlMarker marker, String time) {
        }

        default void onEndTimeTextChanged(ControlMarker marker, String time) {
        }

        default void onSeekLabel(ControlMarker marker, String time) {
        }
    }

    private ProgressListener listener;
    private long absoluteStartTime;
    private long absoluteEndTime;
    private long relativeStartTime;
    private long relativeEndTime;
    private boolean canTouch = true;
    private boolean supportTouch = true;
    private boolean recording;
    private boolean hlsHeaderRecord;

    public RecordProgressBar(Context context) {
        this(context, null);
    }

    public RecordProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(this);
    }

    public void setRecordProgressBarListener(ProgressListener listener) {
        this.listener = listener;
    }

    /** The clock time (ms) of the recording's start. */
    public void setAbsoluteStartTime(long time) {
        this.absoluteStartTime = time;
        reportTimes();
    }

    public void setAbsoluteEndTime(long time) {
        this.absoluteEndTime = time;
        reportTimes();
    }

    /** Start of the range in seconds. */
    public void setRelativeStartTime(long time) {
        this.relativeStartTime = time;
        updateMax();
    }

    /** End of the range in seconds. */
    public void setRelativeEndTime(long time) {
        this.relativeEndTime = time;
        updateMax();
    }

    private void updateMax() {
        setMax((int) Math.max(0, relativeEndTime - relativeStartTime));
    }

    /** Moves to the clock time (ms) being played. */
    public void setCurrentTime(long time) {
        setProgress((int) ((time - absoluteStartTime) / 1000));
    }

    public void setCanTouchable(boolean touchable) {
        this.canTouch = touchable;
    }

    public void setSupportTouchable(boolean touchable) {
        this.supportTouch = touchable;
    }

    /** A header (preview) part of a cloud recording is being played. */
    public void setHlsHeaderRecord(boolean header) {
        this.hlsHeaderRecord = header;
    }

    public void stopRecording() {
        recording = false;
    }

    /** Back to the start, with no range. */
    public void reset() {
        recording = false;
        relativeStartTime = 0;
        relativeEndTime = 0;
        updateMax();
        setProgress(0);
    }

    private String clockText(long seconds) {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(absoluteStartTime + seconds * 1000));
    }

    private void reportTimes() {
        if (listener == null) {
            return;
        }
        listener.onStartTimeChanged(this, clockText(getProgress()));
        if (absoluteEndTime > 0) {
            listener.onEndTimeChanged(this, new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(absoluteEndTime)));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch || !supportTouch || !isEnabled()) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            listener.onStartTimeChanged(this, clockText(progress));
            if (fromUser) {
                listener.onProgressChanged(this, progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onTouchDown(this);
            listener.onProgressDown(this, getProgress());
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onTouchUp(this);
            listener.onSeekProgress(this, getProgress());
        }
    }
}
