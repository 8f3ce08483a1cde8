/*
 * Builds a stack of overlay views in code on top of one play window's item view, with one method
 * for each visible state, so the playing screen changes the window by calling methods instead of
 * handling views. Button taps go back out through WindowListener with the window id and a tag;
 * other taps on the overlay go out through onWindowTapped. A main-thread Handler drives two timed
 * effects: the per-second recording clock and the PTZ-limit text, which hides after three seconds.
 * clearPlayState, stopPlay and reset undo the play state, and release cancels pending callbacks
 * and drops the listener, config and video view.
 */
package com.mm.android.lc.ipDevice.play;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.playmodule.player.PlayViewConfig;

import java.util.Locale;

/**
 * The overlay of one play window of the IP-device player: cover picture, loading spinner, error
 * text with its code, play button, retry and "finished" tips, title, PTZ-limit text and a control
 * bar with the P2P mark, the recording mark and time, and the flow rate. The views are built in
 * code on top of the window's item view, so the holder works with any item layout.
 */
public class PlayWindowHolder {

    /** What a play window reports back to its screen. */
    public interface WindowListener {
        /** A button on the window's cover was tapped; tag is TAG_PLAY or TAG_RETRY. */
        void onCoverButtonClick(int winId, String tag);

        /** The window was tapped while playing. */
        default void onWindowTapped(int winId) {
        }
    }

    /**
     * playButton sends TAG_PLAY and tipView sends TAG_RETRY; no other tag is ever sent.
     */
    public static final String TAG_PLAY = "play";
    public static final String TAG_RETRY = "retry";

    /**
     * The interval in milliseconds between updates of the recording clock.
     */
    private static final long RECORD_TICK = 1000;

    private final View itemView;
    private final int winId;
    /**
     * Bound to the main looper, so delayed record ticks and the PTZ hide run on the UI thread.
     * release removes every callback pending on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final FrameLayout overlay;
    private final ImageView coverView;
    private final ProgressBar loadingView;
    private final TextView errorView;
    private final ImageView playButton;
    private final TextView tipView;
    private final TextView titleView;
    private final TextView ptzLimitView;
    private final TextView talkView;
    private final LinearLayout controlBar;
    private final TextView p2pView;
    private final TextView recordView;
    private final TextView flowView;

    private LCVideoView videoView;
    private WindowListener windowListener;
    private PlayViewConfig playConfig;
    private boolean largeMode;
    /**
     * Seconds shown by the recording mark. startRecordTimer sets it to -1 so the first tick's
     * increment shows 00:00.
     */
    private int recordSeconds;
    /**
     * While false, updateFlowRate ignores new values, so a rate that arrives late cannot bring
     * back a hidden flow text.
     */
    private boolean flowTimerRunning;

    private final Runnable recordTick = new Runnable() {
        @Override
        public void run() {
            // Increment, format, then repost. At 75 the text reads "REC 01:15". Minutes are not
            // capped, so 6000 gives "REC 100:00" because %02d only pads and never cuts digits. The
            // tick reschedules itself until removeCallbacks stops it.
            recordSeconds++;
            recordView.setText(String.format(Locale.US, "REC %02d:%02d", recordSeconds / 60, recordSeconds % 60));
            handler.postDelayed(this, RECORD_TICK);
        }
    };

    private final Runnable hidePtzLimit = new Runnable() {
        @Override
        public void run() {
            ptzLimitView.setVisibility(View.GONE);
        }
    };

    public PlayWindowHolder(View itemView, int winId) {
        this.itemView = itemView;
        this.winId = winId;
        Context context = itemView.getContext();

        // The order of the addView calls sets the drawing order: the cover is drawn first, at the
        // bottom, and the control bar is drawn last, on top.
        overlay = new FrameLayout(context);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        overlay.addView(coverView, match());

        loadingView = new ProgressBar(context);
        overlay.addView(loadingView, center());

        errorView = text(context, 14);
        overlay.addView(errorView, center());

        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        overlay.addView(playButton, center());

        tipView = text(context, 14);
        overlay.addView(tipView, center());

        titleView = text(context, 12);
        overlay.addView(titleView, corner(Gravity.TOP | Gravity.START));

        ptzLimitView = text(context, 12);
        overlay.addView(ptzLimitView, corner(Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        talkView = text(context, 12);
        talkView.setText("TALK");
        overlay.addView(talkView, corner(Gravity.TOP | Gravity.END));

        controlBar = new LinearLayout(context);
        controlBar.setOrientation(LinearLayout.HORIZONTAL);
        p2pView = text(context, 10);
        p2pView.setText("P2P");
        recordView = text(context, 10);
        flowView = text(context, 10);
        controlBar.addView(p2pView);
        controlBar.addView(recordView);
        controlBar.addView(flowView);
        overlay.addView(controlBar, corner(Gravity.BOTTOM | Gravity.START));

        // Taps before setWindowListener, or after release, do nothing because the listener is
        // null.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (windowListener != null) {
                    windowListener.onCoverButtonClick(PlayWindowHolder.this.winId, TAG_PLAY);
                }
            }
        });
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (windowListener != null) {
                    windowListener.onCoverButtonClick(PlayWindowHolder.this.winId, TAG_RETRY);
                }
            }
        });
        // Taps that land outside playButton and tipView reach here, because those two views take
        // their own clicks.
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (windowListener != null) {
                    windowListener.onWindowTapped(PlayWindowHolder.this.winId);
                }
            }
        });

        // Only a ViewGroup can hold children. For any other item view the overlay is attached
        // nowhere and none of these views appear.
        if (itemView instanceof ViewGroup) {
            ((ViewGroup) itemView).addView(overlay, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Every window starts with its state views, control bar, PTZ text, talk mark and P2P mark
        // hidden; the cover view stays visible but has no image yet.
        showEmptyCell();
    }

    /**
     * setTextSize with one argument takes the value in sp, while the padding is in raw pixels and
     * does not scale with density.
     */
    private static TextView text(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(sp);
        view.setPadding(8, 4, 8, 4);
        return view;
    }

    private static FrameLayout.LayoutParams match() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private static FrameLayout.LayoutParams center() {
        return corner(Gravity.CENTER);
    }

    /**
     * The view wraps its content and is pinned inside the overlay by gravity, so
     * corner(Gravity.BOTTOM | Gravity.START) puts it at the lower-left.
     */
    private static FrameLayout.LayoutParams corner(int gravity) {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
    }

    public int getWinId() {
        return winId;
    }

    public void setVideoView(LCVideoView videoView) {
        this.videoView = videoView;
    }

    public void setWindowListener(WindowListener windowListener) {
        this.windowListener = windowListener;
    }

    public void setPlayConfig(PlayViewConfig playConfig) {
        this.playConfig = playConfig;
        // This only hides the bar; a later config with visible controls does not show it again
        // until showControlBar runs, which checks the config once more.
        if (playConfig != null && !playConfig.isControlsVisible()) {
            controlBar.setVisibility(View.GONE);
        }
    }

    /** Large windows show the title and bigger texts. */
    public void setLargeMode(boolean largeMode) {
        this.largeMode = largeMode;
        // The title shows only when large mode is on and the text is not empty. setWindowTitle
        // applies the same rule, so the two calls can come in either order.
        titleView.setVisibility(largeMode && titleView.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setWindowTitle(String title) {
        titleView.setText(title == null ? "" : title);
        titleView.setVisibility(largeMode && title != null && !title.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void setCoverImage(int resId) {
        coverView.setImageResource(resId);
        coverView.setVisibility(View.VISIBLE);
    }

    public void hideCover() {
        coverView.setVisibility(View.GONE);
    }

    /** Hides the loading, error, play and tip views. */
    public void hideStateViews() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
    }

    public void showLoading() {
        hideStateViews();
        loadingView.setVisibility(View.VISIBLE);
    }

    public void showError(String message, int code) {
        hideStateViews();
        // "Timeout" with code 5 shows "Timeout (5)". Code 0 shows only the message. A null message
        // with code 3 shows " (3)".
        errorView.setText((message == null ? "" : message) + (code != 0 ? " (" + code + ")" : ""));
        errorView.setVisibility(View.VISIBLE);
    }

    public void hideError() {
        errorView.setVisibility(View.GONE);
    }

    public void showPlayButton() {
        playButton.setVisibility(View.VISIBLE);
    }

    public void hidePlayButton() {
        playButton.setVisibility(View.GONE);
    }

    /** A failed playback: tapping the tip plays again. */
    public void showRetryTip() {
        hideStateViews();
        // The tip shows a single symbol, and tapping it sends TAG_RETRY.
        tipView.setText("\u21BB");
        tipView.setVisibility(View.VISIBLE);
    }

    /** The recording reached its end: the play button starts it again. */
    public void showPlayFinished() {
        hideStateViews();
        playButton.setVisibility(View.VISIBLE);
    }

    /** An empty window: only the cover (if any) stays. */
    public void showEmptyCell() {
        hideStateViews();
        controlBar.setVisibility(View.GONE);
        ptzLimitView.setVisibility(View.GONE);
        talkView.setVisibility(View.GONE);
        p2pView.setVisibility(View.GONE);
    }

    public void showControlBar() {
        // A null config counts as controls visible, so the bar shows before setPlayConfig is
        // called.
        if (playConfig == null || playConfig.isControlsVisible()) {
            controlBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideControlBar() {
        controlBar.setVisibility(View.GONE);
    }

    public void showP2pIcon() {
        p2pView.setVisibility(View.VISIBLE);
    }

    /** Shows the PTZ limit text for three seconds. */
    public void showPtzLimit(String text) {
        ptzLimitView.setText(text == null ? "" : text);
        ptzLimitView.setVisibility(View.VISIBLE);
        // Removing the pending hide before posting a new one restarts the three seconds on each
        // call, so repeated calls keep the text up until 3000 ms after the last call.
        handler.removeCallbacks(hidePtzLimit);
        handler.postDelayed(hidePtzLimit, 3000);
    }

    public void hideTalkView() {
        talkView.setVisibility(View.GONE);
    }

    public void showRecordIcon() {
        recordView.setVisibility(View.VISIBLE);
    }

    public void hideRecordIcon() {
        recordView.setVisibility(View.GONE);
    }

    public void startRecordTimer() {
        // Cancels any running clock, then runs the first tick at once on the calling thread (-1
        // becomes 0, "REC 00:00") and schedules the next tick in 1000 ms. It touches views, so
        // call it on the UI thread.
        handler.removeCallbacks(recordTick);
        recordSeconds = -1;
        recordTick.run();
    }

    public void stopRecordTimer() {
        handler.removeCallbacks(recordTick);
        // The recording text keeps its last value until the next start rewrites it.
        recordSeconds = 0;
    }

    public void startFlowTimer() {
        flowTimerRunning = true;
        // The text stays empty until the first updateFlowRate after the start.
        flowView.setText("");
        flowView.setVisibility(View.VISIBLE);
    }

    public void stopFlowTimer() {
        flowTimerRunning = false;
        flowView.setVisibility(View.GONE);
    }

    /** bytesPerSecond as reported by the player, shown in KB/s while the flow timer runs. */
    public void updateFlowRate(int bytesPerSecond) {
        if (flowTimerRunning) {
            // Integer division truncates: 153600 gives "150KB/s", 1023 gives "0KB/s", and a
            // negative rate is clamped to 0 first.
            flowView.setText(String.format(Locale.US, "%dKB/s", Math.max(0, bytesPerSecond) / 1024));
        }
    }

    /** Forgets the playing state: timers stop and the marks go away. */
    public void clearPlayState() {
        // Leaves the cover, the state views and the control bar as they are; callers change those
        // themselves.
        stopRecordTimer();
        hideRecordIcon();
        stopFlowTimer();
        p2pView.setVisibility(View.GONE);
    }

    public void stopPlay() {
        clearPlayState();
        hideControlBar();
        // Without a video view only the overlay changes and the stream is left alone.
        // showPlayButton does not hide an error or loading view that is still showing.
        if (videoView != null) {
            videoView.stopPlay(winId);
        }
        showPlayButton();
    }

    /** Back to the state of a new window. */
    public void reset() {
        // The cover image and the title are not touched, so a reused window keeps them until they
        // are set again.
        clearPlayState();
        showEmptyCell();
        hideError();
    }

    public void release() {
        // A null token removes all pending callbacks and messages, the recording ticks and the PTZ
        // hide alike, so nothing touches the views afterwards. Clearing the fields makes later
        // taps do nothing and lets stopPlay skip the video view.
        handler.removeCallbacksAndMessages(null);
        windowListener = null;
        playConfig = null;
        videoView = null;
    }
}
