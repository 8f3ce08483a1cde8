/*
 * Drives the overlay layer of one player window: cover picture, connecting, loading, stopped,
 * warning and error screens, a tip bar, PTZ limit arrows, debug labels, network speed and
 * recording time. The owner injects a PlayerWindowControl, a PlayViewConfig and listeners through
 * the setters, and the show methods then read them. Each show method sets the visibility of
 * several shared child views at once, and the status screens also set the state field that onClick
 * uses to pick which listener callback a tap on the status icon fires. Three CancelableTask
 * subclasses run as self-reposting Runnables on view message queues: a speed timer averaging the
 * bytes fed through addDownloadBytes, a record timer counting milliseconds, and a progress task
 * that counts down and then raises a loading percentage in random steps. release cancels these
 * tasks and drops the references to the views, listeners and config.
 */
package com.mm.android.playmodule.player;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerWindowControl;
import com.lorreno.videoview.command.BasePlaySource;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.CommandSink;
import com.lorreno.videoview.command.DevRecordCamera;
import com.lorreno.videoview.command.LocalFileCamera;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.AndroidPlayStart;
import com.mm.android.mobilecommon.jjevent.bean.AndroidPlayStop;
import com.mm.android.mobilecommon.jjevent.bean.AndroidPlayerResult;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.ColorIds;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.StringIds;
import com.mm.android.playmodule.ViewIds;
import com.mm.android.playmodule.utils.PlayHelper;
import com.mm.android.playmodule.utils.ThumbnailLoadListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.provider.ProviderLocator;

import java.io.Serializable;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance per player window, keyed by channelIndex; every player query and every listener
 * callback passes that index, so the same listener can serve several windows.
 */
public class PlayCoverView implements View.OnClickListener {
    private final boolean enabled;
    /**
     * Ids given to the talk labels that are built in code; removeP2PTalkLabel, removeMtsTalkLabel
     * and adjustTextSizes find the labels again through them in infoText's parent.
     */
    private final int p2pTalkViewId;
    private final int mtsTalkViewId;
    /**
     * Ids of the PTZ limit arrow views, which are created on first use by showPtzLimitIcon and
     * removed again by a delayed task.
     */
    private final int ptzHorizontalViewId;
    private final int ptzVerticalViewId;
    private final int channelIndex;
    /**
     * Length of speedSamples and the divisor in SpeedTimer's average, so the shown speed is a mean
     * over this many one-second ticks.
     */
    final int sampleCount;
    /**
     * Bytes received in each of the last sampleCount ticks, oldest at index 0; SpeedTimer shifts
     * it left by one each tick and writes the newest delta at the end.
     */
    final long[] speedSamples;
    float speed;
    /**
     * totalBytes grows through addDownloadBytes; lastTotalBytes holds its value at the previous
     * SpeedTimer tick, so their difference is the bytes of the last second. stopSpeedTimer resets
     * both to zero.
     */
    long lastTotalBytes;
    long totalBytes;
    /**
     * Recording duration in milliseconds, raised by 1000 on each RecordTimeUpdater run and reset
     * to zero by startRecordTimer and stopRecordTimer.
     */
    long recordTime;
    /**
     * Non-null only while the timer is scheduled: the start methods skip when it is already set,
     * and the timers repost themselves only while these fields are non-null, so nulling them in
     * the stop methods ends the loop.
     */
    CancelableTask speedTimer;
    CancelableTask recordTimer;
    /**
     * Created on the first timer tick and reused afterwards; release cancels them only when the
     * config still holds an activity.
     */
    CancelableTask speedUpdater; // 统计网速速度更新任务
    CancelableTask recordTimeUpdater; // 更新录制时间的任务
    /**
     * Two option sets with different placeholders; every image load picks fallbackImageOptions
     * when the config reports lockable and defaultImageOptions otherwise.
     */
    private final DisplayImageOptions defaultImageOptions;
    private final DisplayImageOptions fallbackImageOptions;
    private final ImageView zoomIcon;
    private final LinearLayout tipLayout;
    private final ImageView coverImage;
    private final LinearLayout loadingLayout;
    private final ImageView loadingIcon;
    final TextView speedText;
    final TextView recordTimeText;
    private final TextView infoText;
    private final ImageView statusIcon;
    private final TextView statusText;
    private final View overlayView;
    private final TextView secondaryText;
    private final TextView offlineHelpText;
    private final TextView messageText;
    private final TextView notifyText;
    TextView progressText;
    private final Button actionButton;
    private final ImageView retryIcon;
    private final ImageView switchIcon;
    private final LinearLayout buttonLayout;
    private final TextView tipText;
    private LinearLayout statusLayout;
    /**
     * May be null until setCoverParam runs and after release; every method that reads it guards
     * against null.
     */
    PlayViewConfig coverParam;
    /**
     * Must be set through setPlayer before any method that queries play state or play source, such
     * as updateDebugInfo, fadeOutView's listener, hideAllStatus or addDownloadBytes.
     */
    PlayerWindowControl player;
    private View rootView;
    private CoverEventListener eventListener;
    private CameraActionListener clickListener;
    /**
     * Last status screen shown: -1 none, 1 stopped, 2 error or warning, 3 connecting, 5 loading.
     * onClick and isConnecting read it.
     */
    private int state;
    /**
     * Single shared instance posted on progressText; removeCallbacks with this same object is what
     * stops a pending step.
     */
    CancelableTask progressTask;
    /**
     * One removal Runnable per view id, kept so that repeated PTZ limit calls reuse the same
     * instance and removeCallbacks can match an earlier pending removal.
     */
    private ConcurrentHashMap<Integer, Runnable> runnableCache = new ConcurrentHashMap<Integer, Runnable>();
    /**
     * progressValue is the shown loading percentage, held at 99 at most; countdownSeconds, while
     * above zero, makes ProgressCountTask show a countdown before the percentage starts.
     */
    int progressValue = 0;
    int countdownSeconds = 5;

    /**
     * Callbacks for taps on the overlay; all receive this window's channel index, and
     * onCoverButtonClick also gets a tag string naming which button was hit.
     */
    public interface CoverEventListener {
        void onActionClick(int channelId);

        void onPlayRetry(int channelId);

        void onConnectingClick(int i);

        void onPauseResume(int channelId);

        void onWarningClick(int channelId);

        void onCoverButtonClick(int channelId, String tag);
    }

    /**
     * Looks up every child view once and wires the click listeners; the layout passed in must
     * contain all the ids looked up here except the optional tip close icon, which is checked for
     * null.
     */
    public PlayCoverView(View view, int index) {
        this.enabled = true;
        // progressTask is created first and lives until release, which cancels and nulls it.
        progressTask = new ProgressCountTask(this, "countProgress");
        sampleCount = 4;
        speedSamples = new long[sampleCount];
        recordTime = 0L;
        channelIndex = index;
        rootView = view;
        zoomIcon = rootView.findViewById(ViewIds.iv_zoom);
        tipLayout = rootView.findViewById(ViewIds.ll_tip);
        coverImage = rootView.findViewById(ViewIds.iv_cover);
        statusIcon = rootView.findViewById(ViewIds.iv_status);
        statusLayout = rootView.findViewById(ViewIds.ll_status);
        statusText = rootView.findViewById(ViewIds.tv_status);
        overlayView = rootView.findViewById(ViewIds.layout_overlay);
        secondaryText = rootView.findViewById(ViewIds.tv_secondary);
        offlineHelpText = rootView.findViewById(ViewIds.tv_offline_help);
        // The offline help link reports through onClick with the tag BTN_TAG_OFFLINE_HELP.
        offlineHelpText.setOnClickListener(this);
        messageText = rootView.findViewById(ViewIds.tv_message);
        loadingLayout = rootView.findViewById(ViewIds.ll_loading);
        loadingIcon = rootView.findViewById(ViewIds.iv_loading);
        progressText = rootView.findViewById(ViewIds.tv_progress);
        retryIcon = rootView.findViewById(ViewIds.iv_retry);
        switchIcon = rootView.findViewById(ViewIds.iv_switch);
        buttonLayout = rootView.findViewById(ViewIds.ll_buttons);
        tipText = rootView.findViewById(ViewIds.tv_tip);
        actionButton = rootView.findViewById(ViewIds.btn_action);
        View closeIcon = tipLayout.findViewById(ViewIds.iv_tip_close);
        if (closeIcon != null) {
            closeIcon.setOnClickListener(this);
        }
        statusIcon.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        switchIcon.setOnClickListener(this);
        speedText = rootView.findViewById(ViewIds.tv_speed);
        recordTimeText = rootView.findViewById(ViewIds.tv_record_time);
        notifyText = rootView.findViewById(ViewIds.tv_notify);
        infoText = rootView.findViewById(ViewIds.tv_info);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Loading, empty-URI and failure all show the same default cover, and loaded images are
        // cached both in memory and on disk with EXIF orientation applied.
        builder.showImageOnLoading(DrawableIds.cover_default).showImageForEmptyUri(DrawableIds.cover_default).showImageOnFail(DrawableIds.cover_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true);
        this.defaultImageOptions = builder.build();
        DisplayImageOptions.Builder lockBuilder = new DisplayImageOptions.Builder();
        // Same options with the lockable cover as placeholder, used when the config reports
        // lockable.
        lockBuilder.showImageOnLoading(DrawableIds.cover_lockable).showImageForEmptyUri(DrawableIds.cover_lockable).showImageOnFail(DrawableIds.cover_lockable).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true);
        this.fallbackImageOptions = lockBuilder.build();
        p2pTalkViewId = 0x12345667;
        mtsTalkViewId = 0x12345678;
        ptzHorizontalViewId = ViewIds.iv_ptz_limit_horizontal;
        ptzVerticalViewId = ViewIds.iv_ptz_limit_vertical;
        // Clears the root tag so cancelViewAnimation(rootView) only ever sees an animator stored
        // by fadeOutView.
        getRootView().setTag(null);
    }

    /**
     * Shows the cover picture for a URL, or the placeholder drawable when the URL is empty, and
     * hides the loading and tip layers either way.
     */
    private void showCoverImage(String url, boolean showLoadFailReason) {
        coverImage.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            PlaySource playSource = player.getPlaySource(getChannelIndex());
            // The ThumbnailLoadListener variant is used only when the caller asks for failure
            // reasons and the player has a source for this channel; that branch casts the source
            // to BasePlaySource to get the device serial.
            if (!showLoadFailReason || playSource == null) {
                ImageLoader.getInstance().displayImage(url, new ImageViewAware(coverImage, false), coverParam != null && coverParam.isLockable() ? fallbackImageOptions : defaultImageOptions);
            } else {
                ImageLoader.getInstance().displayImage(url, new ImageViewAware(coverImage, false), coverParam != null && coverParam.isLockable() ? fallbackImageOptions : defaultImageOptions,
                        new ThumbnailLoadListener(((BasePlaySource) playSource).getDeviceSn()));
            }
        } else {
            // Null or empty URL: the placeholder resource is set directly, without going through
            // the image loader.
            coverImage.setImageResource(coverParam != null && coverParam.isLockable() ? DrawableIds.cover_lockable : DrawableIds.cover_default);
        }
        loadingLayout.setVisibility(View.GONE);
        if (tipLayout != null) {
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the given view to infoText's parent if no child with that id exists yet, otherwise just
     * makes the existing child visible again; the passed view is then left unused.
     */
    private void showOrAddView(View view, int id) {
        View findViewById = ((ViewGroup) infoText.getParent()).findViewById(id);
        if (findViewById == null) {
            ((ViewGroup) infoText.getParent()).addView(view);
        } else {
            findViewById.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels a fade started by fadeOutView, found through the view tag. Animator.cancel calls
     * onAnimationCancel and then onAnimationEnd, so the fade listener's visibility change happens
     * here, and callers that want the view shown set it visible after this call.
     */
    private void cancelViewAnimation(View view) {
        if (view.getTag() instanceof ObjectAnimator) {
            ObjectAnimator objectAnimator = ((ObjectAnimator) view.getTag());
            if (objectAnimator != null) {
                objectAnimator.cancel();
                view.setTag(null);
            }
        }
    }

    /**
     * The relayout of the status text and the resizing of the offline help link are posted, so
     * they run from the message queue after the current orientation handling returns; the resize
     * only happens while the overlay is visible and the offline help feature is supported.
     */
    private void adjustOfflineHelpLayout(final boolean landscape) {
        statusText.post(new Runnable() {
            public void run() {
                statusText.requestLayout();
            }
        });
        if (overlayView.getVisibility() == View.VISIBLE) {
            offlineHelpText.post(new Runnable() {
                public void run() {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) offlineHelpText.getLayoutParams();
                    if (landscape) {
                        if (ProviderLocator.getFuncControlProvider().isOfflineHelpSupported()) {
                            // Landscape: the link wraps its text at 30dp high; portrait below
                            // fixes it at 70dp by 25dp.
                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layoutParams.height = dpToPx(30.0f);
                            layoutParams.topMargin = dpToPx(5.0f);
                            offlineHelpText.setLayoutParams(layoutParams);
                        }
                    } else {
                        if (ProviderLocator.getFuncControlProvider().isOfflineHelpSupported()) {
                            layoutParams.width = dpToPx(70.0f);
                            layoutParams.height = dpToPx(25.0f);
                            layoutParams.topMargin = dpToPx(2.0f);
                            offlineHelpText.setLayoutParams(layoutParams);
                        }
                    }
                }
            });
        }
    }

    /**
     * Converts dp to pixels with rounding to nearest: at density 2.0, 15dp gives 30.5, cast to 30;
     * at density 2.75, 25dp gives 69.25, cast to 69.
     */
    private int dpToPx(float dp) {
        return (int) (dp * rootView.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Debug text is drawn at half opacity so the video stays visible under it.
     */
    private void showInfoText(String text) {
        infoText.setVisibility(View.VISIBLE);
        infoText.setAlpha(0.5f);
        infoText.setText(text);
    }

    /**
     * Returns the existing child with this id, or a new ImageView carrying the id but not yet
     * attached; showOrAddView attaches it.
     */
    private View findOrCreateImageView(int id) {
        ImageView imageView = ((ViewGroup) infoText.getParent()).findViewById(id);
        if (imageView == null) {
            Context context = infoText.getContext();
            ImageView imageView2 = new ImageView(context);
            imageView2.setId(id);
            return imageView2;
        }
        return imageView;
    }

    /**
     * Formats milliseconds as HH:MM:SS with two-digit fields. Example: 3723000 ms gives 1 h, 2
     * min, 3 s, so "01:02:03".
     */
    static String formatDuration(long duration) {
        // Whole days are subtracted and never printed, so 90000000 ms (25 hours) shows as
        // "01:00:00" and the hour field stays at 23 or below.
        long days = duration / 86400000;
        duration -= days * 86400000;
        long hours = duration / 3600000;
        duration -= hours * 3600000;
        long minutes = duration / 60000;
        duration -= minutes * 60000;
        long seconds = duration / 1000;
        String timeStr = "";
        if (hours < 10) {
            timeStr = timeStr + "0";
        }
        timeStr = timeStr + hours + ":";
        if (minutes < 10) {
            timeStr = timeStr + "0";
        }
        timeStr = timeStr + minutes + ":";
        if (seconds < 10) {
            timeStr = timeStr + "0";
        }
        timeStr = timeStr + seconds;
        return timeStr;
    }

    private View getRootView() {
        return rootView;
    }

    /**
     * Maps the SDK link type for the device serial to a debug prefix: -1 and 2 both give
     * P2P_RELAY, 0 gives P2P_LOCAL, 1 gives P2P_P2P, any other value P2P_NULL.
     */
    private String getP2PLinkPrefix(BasePlaySource p2pSource) {
        switch (LCSDK_Login.getInstance().getP2PLinkType(p2pSource.getDeviceSn(), "")) {
            case -1:
                return "P2P_RELAY:";
            case 0:
                return "P2P_LOCAL:";
            case 1:
                return "P2P_P2P:";
            case 2:
                return "P2P_RELAY:";
            default:
                return "P2P_NULL:";
        }
    }

    private int getChannelIndex() {
        return this.channelIndex;
    }

    /**
     * Shows one PTZ limit arrow for a single axis. Only "1" and "-1" draw anything; any other
     * string leaves the axis untouched.
     */
    private void showPtzLimitIcon(String limitStateStr, boolean isHorizontal) {
        if ("-1".equals(limitStateStr) || "1".equals(limitStateStr)) {
            int viewId = isHorizontal ? ptzHorizontalViewId : ptzVerticalViewId;
            ImageView limitView = (ImageView) findOrCreateImageView(viewId);
            int imgId = 0;
            // "1" selects the left arrow for the horizontal axis and the bottom arrow for the
            // vertical one; "-1" selects right and top.
            if ("1".equals(limitStateStr)) {
                if (isHorizontal) {
                    imgId = DrawableIds.ptz_limit_left;
                } else {
                    imgId = DrawableIds.ptz_limit_bottom;
                }
            } else {
                if (isHorizontal) {
                    imgId = DrawableIds.ptz_limit_right;
                } else {
                    imgId = DrawableIds.ptz_limit_top;
                }
            }
            limitView.setImageResource(imgId);
            limitView.setScaleType(ImageView.ScaleType.FIT_XY);
            // A horizontal arrow fills the height and wraps its width, a vertical arrow fills the
            // width and wraps its height, so each stretches along the edge it sits on.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(isHorizontal ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT, isHorizontal ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
            // Android Gravity values: 3 LEFT and 80 BOTTOM for "1", 5 RIGHT and 48 TOP for "-1",
            // placing each arrow against the edge its image points to.
            layoutParams.gravity = "1".equals(limitStateStr) ? isHorizontal ? 3 : 80 : isHorizontal ? 5 : 48;
            limitView.setLayoutParams(layoutParams);
            showOrAddView(limitView, viewId);
            // The cached removal task is taken off the queue and posted again, so a new limit
            // report restarts the 1150 ms delay instead of adding a second removal.
            Runnable r = getRemoveViewTask(viewId);
            limitView.removeCallbacks(r);
            infoText.postDelayed(r, 1150);
        }
    }

    /**
     * Removes the child with this id from infoText's parent; does nothing when it is not there, so
     * a removal that runs twice is harmless.
     */
    private void removeViewById(int resId) {
        View findViewById = ((ViewGroup) infoText.getParent()).findViewById(resId);
        if (findViewById == null) {
            return;
        }
        ((ViewGroup) infoText.getParent()).removeView(findViewById);
    }

    /**
     * Looks up or creates the Runnable that removes the view with this id; keeping one instance
     * per id lets removeCallbacks recognise an already scheduled removal.
     */
    private Runnable getRemoveViewTask(final int id) {
        Runnable r = runnableCache.get(id);
        if (r == null) {
            r = new Runnable() {
                @Override
                public void run() {
                    removeViewById(id);
                }
            };
            runnableCache.put(id, r);
        }
        return r;
    }

    /**
     * Fades a view from full to zero alpha over 300 ms and stores the animator in the view tag so
     * cancelViewAnimation can stop it; both end and cancel restore alpha to 1 so the next show is
     * fully opaque.
     */
    private void fadeOutView(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "Alpha", 1.0f, 0.0f);
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
            }

            // The player is read when the fade ends, not when it starts, so the paused check below
            // reflects the state at that moment.
            public void onAnimationEnd(Animator animation) {
                PlaySource source = player.getPlaySource(getChannelIndex());
                boolean isLocalPlaySource = source != null && (source instanceof LocalFileCamera
                        || source instanceof CloudRecordCamera || source instanceof DevRecordCamera);
                // The cover stays visible when a local file, cloud record or device record is
                // paused with controls visible; every other view, or the cover in any other case,
                // is hidden.
                if (view.getId() == ViewIds.iv_cover
                        && player.getPlayState(getChannelIndex()) == PlayState.PAUSE
                        && (coverParam != null && coverParam.isControlsVisible())
                        && isLocalPlaySource) {
                    view.setAlpha(1.0f);
                    view.setVisibility(View.VISIBLE);
                    view.setTag(null);
                } else {
                    view.setAlpha(1.0f);
                    view.setVisibility(View.GONE);
                    view.setTag(null);
                    // A running frame animation, such as the loading spinner, is stopped once its
                    // view is hidden.
                    if (view instanceof ImageView) {
                        Drawable drawable = ((ImageView) view).getDrawable();
                        if (drawable != null
                                && ((drawable instanceof AnimationDrawable) && ((AnimationDrawable) drawable)
                                .isRunning())) {
                            ((AnimationDrawable) drawable).stop();
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                PlaySource source = player.getPlaySource(getChannelIndex());
                boolean isLocalPlaySource = source != null && (source instanceof LocalFileCamera
                        || source instanceof CloudRecordCamera || source instanceof DevRecordCamera);
                if (view.getId() == ViewIds.iv_cover
                        && player.getPlayState(getChannelIndex()) == PlayState.PAUSE
                        && (coverParam != null && coverParam.isControlsVisible())
                        && isLocalPlaySource) {
                    view.setAlpha(1.0f);
                    view.setVisibility(View.VISIBLE);
                    view.setTag(null);
                } else {
                    view.setAlpha(1.0f);
                    view.setVisibility(View.GONE);
                    view.setTag(null);
                    if (view instanceof ImageView) {
                        Drawable drawable = ((ImageView) view).getDrawable();
                        if (drawable != null
                                && ((drawable instanceof AnimationDrawable) && ((AnimationDrawable) drawable)
                                .isRunning())) {
                            ((AnimationDrawable) drawable).stop();
                        }
                    }
                }
            }
        });
        // The tag is set before start so a cancel arriving right after start still finds the
        // animator.
        view.setTag(animator);
        animator.start();
    }

    /**
     * Sets text sizes and paddings for the orientation: 14sp with no top padding in landscape,
     * 12sp with 15dp top padding on the status icon and tip close icon in portrait. The P2P talk
     * label is resized only if it currently exists.
     */
    private void adjustTextSizes(boolean landscape) {
        LinearLayout ll = tipLayout;
        if (landscape) {
            statusIcon.setPadding(0, 0, 0, 0);
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            offlineHelpText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            speedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            if (ll != null) {
                ImageView exitIcon = ll.findViewById(ViewIds.iv_tip_close);
                if (exitIcon != null) {
                    exitIcon.setPadding(0, 0, 0, 0);
                }
                TextView tipText = ll.findViewById(ViewIds.tv_tip_message);
                if (tipText != null) {
                    tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                }
            }
            infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            TextView p2pTalkLabel = ((ViewGroup) infoText.getParent()).findViewById(p2pTalkViewId);
            if (p2pTalkLabel != null) {
                p2pTalkLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            }
        } else {
            statusIcon.setPadding(0, dpToPx(15.0f), 0, 0);
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            offlineHelpText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            speedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            if (ll != null) {
                ImageView exitIcon2 = ll.findViewById(ViewIds.iv_tip_close);
                if (exitIcon2 != null) {
                    exitIcon2.setPadding(0, dpToPx(15.0f), 0, 0);
                }
                TextView tipText2 = ll.findViewById(ViewIds.tv_tip_message);
                if (tipText2 != null) {
                    tipText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                }
            }
            infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            TextView p2pTalkLabel2 = ((ViewGroup) infoText.getParent()).findViewById(p2pTalkViewId);
            if (p2pTalkLabel2 != null) {
                p2pTalkLabel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            }
        }
        // When the speed text sits directly in the ll_speed_container layout, the ability icon
        // paddings below do not apply and the method stops here.
        ViewGroup speedContainer = (ViewGroup) speedText.getParent();
        View smartLocateIcon;
        View regularCruiseIcon;
        if (speedContainer.getId() == ViewIds.ll_speed_container) {
            return;
        }
        // In the other layout the speed text's parent holds the smart locate icon at child index 1
        // and the regular cruise icon at index 2, the same indices setAbilityVisible uses.
        smartLocateIcon = speedContainer.getChildAt(1);
        regularCruiseIcon = speedContainer.getChildAt(2);
        // The lockable style wins over orientation and gives all three views 10dp top and 2dp
        // right padding.
        if (coverParam != null && coverParam.isLockable()) {
            speedText.setPadding(0, dpToPx(10.0f), dpToPx(2.0f), 0);
            smartLocateIcon.setPadding(0, dpToPx(10.0f), dpToPx(2.0f), 0);
            regularCruiseIcon.setPadding(0, dpToPx(10.0f), dpToPx(2.0f), 0);
        } else if (landscape) {
            speedText.setPadding(0, dpToPx(0.0f), dpToPx(2.0f), 0);
            smartLocateIcon.setPadding(0, dpToPx(0.0f), dpToPx(2.0f), 0);
            regularCruiseIcon.setPadding(0, dpToPx(0.0f), dpToPx(2.0f), 0);
        } else {
            speedText.setPadding(0, dpToPx(0.0f), dpToPx(0.0f), 0);
            smartLocateIcon.setPadding(0, dpToPx(3.0f), dpToPx(0.0f), dpToPx(3.0f));
            regularCruiseIcon.setPadding(0, dpToPx(3.0f), dpToPx(0.0f), dpToPx(3.0f));
        }
    }

    /**
     * Portrait pushes the spinner down by 20dp and lifts the percentage by 15dp; landscape removes
     * both paddings.
     */
    private void adjustImagePadding(boolean landscape) {
        if (landscape) {
            loadingIcon.setPadding(0, 0, 0, 0);
            progressText.setPadding(0, 0, 0, 0);
            progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        } else {
            loadingIcon.setPadding(0, dpToPx(20.0f), 0, 0);
            progressText.setPadding(0, 0, 0, dpToPx(15.0f));
            progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        }
    }

    /**
     * Unlike showCoverImage, an empty URL leaves the current picture unchanged and the tip layout
     * is not touched; the caller's two listeners receive the load events.
     */
    public void showImageWithListener(String url, SimpleImageLoadingListener l, ThumbnailLoadListener thumbnailLoadListener) {
        coverImage.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, new ImageViewAware(coverImage, false),
                    coverParam != null && coverParam.isLockable() ? fallbackImageOptions :
                    defaultImageOptions, l, thumbnailLoadListener);
        }
        this.loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Loads without the thumbnail listener.
     */
    public void showImage(String url) {
        showCoverImage(url, false);
    }

    /**
     * Loads with the thumbnail listener when the player has a source for this channel.
     */
    public void showImageFromUrl(String url) {
        showCoverImage(url, true);
    }

    /**
     * Stops any pending fade of the whole window first, so the fade's end handler cannot hide the
     * root after it is brought to the front here.
     */
    public void showLiveView() {
        cancelViewAnimation(getRootView());
        getRootView().setVisibility(View.VISIBLE);
        getRootView().bringToFront();
    }

    public void showSwitchIcon() {
        switchIcon.setVisibility(View.VISIBLE);
    }

    public void showNotifyText(String text) {
        notifyText.setVisibility(View.VISIBLE);
        notifyText.setText(text);
    }

    /**
     * Connecting screen: status icon only, no text, cover kept visible underneath. Sets state 3,
     * so a tap on the status icon calls onConnectingClick.
     */
    public void showConnecting() {
        statusLayout.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(DrawableIds.status_connecting);
        statusLayout.setBackgroundResource(ColorIds.status_bg_normal);
        statusText.setText("");
        statusText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        retryIcon.setVisibility(View.GONE);
        // The fade is cancelled before the cover is set visible, because the cancel handler may
        // hide the cover.
        cancelViewAnimation(coverImage);
        coverImage.setVisibility(View.VISIBLE);
        this.state = 3;
    }

    /**
     * Shows the generic error message with the buttons and the default cover; the state field is
     * left unchanged, so status icon taps keep their earlier meaning.
     */
    public void showErrorMessage() {
        statusLayout.setBackgroundResource(ColorIds.status_bg_error);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(StringIds.play_error_message);
        statusLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
        retryIcon.setVisibility(View.GONE);
        coverImage.setVisibility(View.VISIBLE);
        coverImage.setImageResource(DrawableIds.cover_default);
        overlayView.setVisibility(View.GONE);
    }

    /**
     * Applies the top padding to the speed text itself in the ll_speed_container layout, otherwise
     * to its whole parent so the ability icons move with it; the record time keeps its other three
     * paddings.
     */
    public void setTopPadding(int top) {
        if (speedText != null) {
            ViewGroup speedContainer = (ViewGroup) speedText.getParent();
            if (speedContainer.getId() == ViewIds.ll_speed_container) {
                speedText.setPadding(0, top, 0, 0);
            } else if (speedContainer.getId() == ViewIds.ll_speed_container) {
                speedText.setPadding(0, top, 0, 0);
            } else {
                speedContainer.setPadding(0, top, 0, 0);
            }
        }
        if (recordTimeText != null) {
            recordTimeText.setPadding(recordTimeText.getPaddingLeft(), top, recordTimeText.getPaddingRight(), recordTimeText.getPaddingBottom());
        }
    }

    /**
     * Paused shows the overlay and the cover and hides every status, loading and button layer;
     * unpausing only hides the overlay.
     */
    public void showPausedState(boolean paused) {
        overlayView.setVisibility(paused ? View.VISIBLE : View.GONE);
        if (paused) {
            cancelViewAnimation(coverImage);
            coverImage.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            retryIcon.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
            // The offline help link is hidden in pause only when the feature is unsupported;
            // otherwise its visibility is left as the layout set it.
            if (!ProviderLocator.getFuncControlProvider().isOfflineHelpSupported()) {
                offlineHelpText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces any existing talk label with a new one reading "P2P-talk" or "MTS-talk", pinned
     * top-left (gravity 51 is TOP|LEFT) at half opacity.
     */
    public void showP2PTalkLabel(boolean isP2PLink) {
        removeP2PTalkLabel();
        Context context = ProviderLocator.getAppProvider().getAppContext();
        TextView textView = new TextView(context);
        textView.setText(isP2PLink ? "P2P-talk" : "MTS-talk");
        textView.setTextColor(context.getResources().getColor(ColorIds.talk_label_text));
        textView.setId(p2pTalkViewId);
        textView.setAlpha(0.5f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = 51;
        textView.setLayoutParams(params);
        ((ViewGroup) infoText.getParent()).addView(textView);
    }

    /**
     * Shows a debug line describing how the stream is delivered. Anything but PLAYING, or debug
     * logging off, clears both the info text and the talk label.
     */
    public void updateDebugInfo() {
        PlaySource playSource;
        String debugInfo;
        int index = getChannelIndex();
        if (player.getPlayState(index) != PlayState.PLAYING) {
            hideInfoText();
            removeP2PTalkLabel();
            return;
        }
        if (!Logger2.debugEnabled) {
            hideInfoText();
            removeP2PTalkLabel();
            return;
        }
        playSource = player.getPlaySource(index);
        // Only sources that also implement CommandSink get a line; for others the info text is
        // left as it was.
        if (playSource instanceof CommandSink) {
            debugInfo = "";
            if (playSource instanceof LCChannel) {
                if (player.isWindowOpened(index)) {
                    // The talk label appears only while the window is opened, and reports P2P when
                    // the SDK stream mode is 0.
                    showP2PTalkLabel(LCSDK_Talk.getCurStreamMode() == 0);
                }
                // Stream type 0 appends "-0" and anything else "-1"; non-channel sources get no
                // suffix.
                debugInfo = ((LCChannel) playSource).getStreamType() == 0 ? "-0" : "-1";
            }
            // Example: an attached LCChannel with link type 1, HTTP play support 1, encryption on
            // and stream type 0 yields "P2P_P2P:HTTPS:ENCRYPT-play-0"; a detached window gets
            // "MTS:" instead.
            String prefix = player.isWindowAttached(index) ? getP2PLinkPrefix((BasePlaySource) playSource)
                    : "MTS:";
            String protocol = playSource.isHttpPlaySupport() == 1 ? "HTTPS:" : "RTSP:";
            String encryptInfo = ((CommandSink) playSource).isEncrypt() ? "ENCRYPT-play" : "NO-ENCRYPT-play";
            // cloud records are always shown as encrypted HTTPS over MTS
            if (playSource instanceof CloudRecordCamera) {
                prefix = "MTS:";
                protocol = "HTTPS:";
                encryptInfo = "ENCRYPT-play";
            }
            showInfoText(prefix + protocol + encryptInfo + debugInfo);
        }
    }

    /**
     * Shows the small or large zoom icon centred for 800 ms; any size string other than "small"
     * selects the large icon.
     */
    public void showSnapshotIcon(String size) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) zoomIcon.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // Layout params are reassigned only when the gravity actually changes, avoiding a needless
        // relayout.
        if (Gravity.CENTER != layoutParams.gravity) {
            layoutParams.gravity = Gravity.CENTER;
            zoomIcon.setLayoutParams(layoutParams);
        }
        zoomIcon.setImageResource("small".equals(size) ? DrawableIds.zoom_small : DrawableIds.zoom_large);
        zoomIcon.setVisibility(View.VISIBLE);
        zoomIcon.postDelayed(new Runnable() {
            public void run() {
                zoomIcon.setVisibility(View.GONE);
            }
        }, 800L);
    }

    /**
     * Debug-only label built like the P2P talk label, with a 40 px top margin so it sits below
     * that label rather than over it.
     */
    public void showMtsTalkLabel(String text) {
        if (!Logger2.debugEnabled) {
            return;
        }
        removeMtsTalkLabel();
        Context context = ProviderLocator.getAppProvider().getAppContext();
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(context.getResources().getColor(ColorIds.debug_label_text));
        textView.setAlpha(0.5f);
        textView.setId(mtsTalkViewId);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = 51;
        params.topMargin = 40;
        textView.setLayoutParams(params);
        ((ViewGroup) infoText.getParent()).addView(textView);
    }

    /**
     * Expects "horizontal,vertical" limit codes, each handled by showPtzLimitIcon.
     */
    public void showPtzLimit(String limits) {
        Logger2.log("cacheLog ptzMove", "_", PlayCoverView.class.getSimpleName(), Thread.currentThread()
                .getId(), "showPtzLimit " + limits);
        String[] split = limits.split(",");
        // split never returns null, so the length check alone rejects input without exactly one
        // comma, such as "1" or "1,0,0".
        if (split != null && split.length == 2) {
            showPtzLimitIcon(split[0], true);
            showPtzLimitIcon(split[1], false);
        }
    }

    /**
     * Hides the retry icon and tip bar; without a tip layout nothing at all is changed.
     */
    public void hideErrorIcon() {
        if (tipLayout == null) {
            return;
        }
        retryIcon.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);
    }

    /**
     * Removes the retry and action controls and brings the status layout back.
     */
    public void hideButtons() {
        retryIcon.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the current recordTime at once, without waiting for the next RecordTimer tick.
     */
    public void updateRecordTimeText() {
        recordTimeText.setVisibility(View.VISIBLE);
        recordTimeText.setText(formatDuration(recordTime));
    }

    public void fadeOutCoverImage() {
        fadeOutView(coverImage);
    }

    /**
     * Generic failure screen: hides the cover and sets state 2, so a status icon tap calls
     * onPlayRetry.
     */
    public void showStatusText() {
        statusLayout.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(DrawableIds.status_error);
        statusText.setText(StringIds.play_failed);
        statusLayout.setBackgroundResource(ColorIds.status_bg_error);
        statusText.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        retryIcon.setVisibility(View.GONE);
        this.state = 2;
    }

    /**
     * Picks the failure text from the state and error code pair, shows it on the error screen and
     * sets the field state to 2; the state parameter only selects the text and does not change the
     * field.
     */
    public void showErrorText(String errorCode, int state) {
        int textResId = StringIds.play_failed;
        // Pairs mapped here: (0, "101") and (5, "503006") share one text, (0, "12") has its own,
        // (99, "13031") and (5, "403000") share another; any other pair keeps the generic text.
        if ((state == 0 && TextUtils.equals(errorCode, "101")) || (state == 5 && TextUtils.equals(errorCode, "503006"))) {
            textResId = StringIds.play_error_code_101;
        } else {
            if (state == 3) {
                try {
                    // For state 3 the app provider maps the numeric code; a non-numeric code
                    // throws NumberFormatException, which is swallowed and keeps the generic text.
                    textResId = ProviderLocator.getAppProvider().getErrorTextRes(Integer.valueOf(errorCode));
                } catch (NumberFormatException e) {
                }
            } else {
                if (state == 0 && TextUtils.equals(errorCode, "12")) {
                    textResId = StringIds.play_error_code_12;
                } else {
                    if ((state == 99 && TextUtils.equals(errorCode, "13031")) || (state == 5 && TextUtils.equals(errorCode, "403000"))) {
                        textResId = StringIds.play_error_code_13031;
                    }
                }
            }
        }
        statusLayout.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(DrawableIds.status_error);
        // A resource id of 0 from the provider shows empty text instead of a failing resource
        // lookup.
        statusText.setText(textResId == 0 ? "" : statusText.getResources().getString(textResId));
        statusText.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        // Stops the pending loading percentage step, since the loading layer is gone.
        progressText.removeCallbacks(progressTask);
        messageText.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
        retryIcon.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        this.state = 2;
    }

    public void hideSwitchIcon() {
        this.switchIcon.setVisibility(View.GONE);
    }

    /**
     * Warning screen; it uses state 2 like the error screens, so a tap on its icon calls
     * onPlayRetry, not onWarningClick.
     */
    public void showStatusWarning() {
        statusLayout.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(DrawableIds.status_warning);
        statusText.setText(StringIds.status_warning_text);
        statusText.setVisibility(View.VISIBLE);
        statusLayout.setBackgroundResource(ColorIds.status_bg_warning);
        coverImage.setVisibility(View.GONE);
        retryIcon.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        this.state = 2;
    }

    public void hideNotifyText() {
        notifyText.setVisibility(View.GONE);
        notifyText.setText("");
    }

    /**
     * Toggles the ability icon at child 1 for smartLocate or child 2 for regularCruise; other
     * names and the ll_speed_container layout are ignored.
     */
    public void setAbilityVisible(String ability, boolean visible) {
        ViewGroup vp = (ViewGroup) speedText.getParent();
        if (vp.getId() == ViewIds.ll_speed_container) {
            return;
        }
        if (DHDevice.AbilitysSwitch.smartLocate.name().equals(ability)) {
            vp.getChildAt(1).setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (DHDevice.AbilitysSwitch.regularCruise.name().equals(ability)) {
            vp.getChildAt(2).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Keeps the status layout visible but with no icon and no text, and clears state so status
     * icon taps fire nothing.
     */
    public void showStatusHidden() {
        statusLayout.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(0);
        statusText.setText("");
        statusText.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        this.state = -1;
    }

    /**
     * The speed is shown while playing or paused and hidden in every other play state; in the
     * non-container layout the parent is shown too, because hideSpeedText hides the parent there.
     */
    public void updateSpeedVisibility() {
        if (player.getPlayState(channelIndex) == PlayState.PLAYING || player.getPlayState(channelIndex) == PlayState.PAUSE) {
            ViewGroup vp = (ViewGroup) speedText.getParent();
            if (vp.getId() == ViewIds.ll_speed_container) {
                speedText.setVisibility(View.VISIBLE);
            } else {
                vp.setVisibility(View.VISIBLE);
                speedText.setVisibility(View.VISIBLE);
            }
        } else {
            hideSpeedText();
        }
    }

    public void hideInfoText() {
        infoText.setVisibility(View.GONE);
        infoText.setText("");
    }

    /**
     * Stopped screen; state 1 makes a status icon tap call onPauseResume.
     */
    public void showStatusStop() {
        statusLayout.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(DrawableIds.status_stopped);
        statusText.setVisibility(View.GONE);
        statusLayout.setBackgroundResource(ColorIds.status_bg_normal);
        messageText.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        retryIcon.setVisibility(View.GONE);
        this.state = 1;
    }

    /**
     * Looks up the label by its fixed id, so it is safe to call when no label exists.
     */
    public void removeP2PTalkLabel() {
        TextView findViewById = ((ViewGroup) infoText.getParent()).findViewById(p2pTalkViewId);
        if (findViewById == null) {
            return;
        }
        ((ViewGroup) infoText.getParent()).removeView(findViewById);
    }

    /**
     * Starts the spinner and restarts the percentage from "0%" with no countdown.
     */
    public void startProgressAnimation() {
        cancelViewAnimation(loadingLayout);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.bringToFront();
        ((AnimationDrawable) loadingIcon.getDrawable()).start();
        progressValue = 0;
        countdownSeconds = 0;
        progressText.setText("0%");
        // Removing before posting keeps only one chain of progress steps running when this is
        // called again.
        progressText.removeCallbacks(progressTask);
        progressText.post(progressTask);
        statusLayout.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
        speedText.setVisibility(View.GONE);
    }

    public void removeMtsTalkLabel() {
        TextView findViewById = ((ViewGroup) infoText.getParent()).findViewById(mtsTalkViewId);
        if (findViewById == null) {
            return;
        }
        ((ViewGroup) infoText.getParent()).removeView(findViewById);
    }

    /**
     * With defaultSize the percentage is preceded by a five-second countdown and starts blank;
     * otherwise it behaves like startProgressAnimation.
     */
    public void startProgressAnimationWithDefault(boolean defaultSize) {
        cancelViewAnimation(loadingLayout);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.bringToFront();
        ((AnimationDrawable) loadingIcon.getDrawable()).start();
        progressValue = 0;
        countdownSeconds = defaultSize ? 5 : 0;
        progressText.setText(defaultSize ? "" : "0%");
        progressText.removeCallbacks(progressTask);
        progressText.post(progressTask);
        statusLayout.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
        speedText.setVisibility(View.GONE);
    }

    /**
     * The first tick is posted at once and the timer reposts itself every second afterwards.
     */
    public void startSpeedTimer() {
        if (speedTimer == null) {
            speedTimer = new SpeedTimer(this, "staticsTimer");
            if (speedText != null) {
                speedText.post(speedTimer);
            }
        }
    }

    public void hideRecordTime() {
        recordTimeText.setVisibility(View.GONE);
        recordTimeText.setText("");
    }

    /**
     * recordTime is reset only when no timer is running, so a second call keeps the count going.
     */
    public void startRecordTimer() {
        if (recordTimer == null) {
            recordTime = 0;
            recordTimer = new RecordTimer(this, "RecordingTimer");
            if (recordTimeText != null) {
                recordTimeText.post(recordTimer);
            }
        }
    }

    /**
     * Hides just the speed text in the ll_speed_container layout, or its whole parent with the
     * ability icons otherwise.
     */
    public void hideSpeedText() {
        ViewGroup vp = (ViewGroup) speedText.getParent();
        if (vp.getId() == ViewIds.ll_speed_container) {
            speedText.setVisibility(View.GONE);
        } else {
            vp.setVisibility(View.GONE);
        }
    }

    /**
     * Unschedules and cancels the timer, then zeroes every counter and sample so a later start
     * averages from nothing instead of stale bytes.
     */
    public void stopSpeedTimer() {
        if (speedText != null) {
            speedText.removeCallbacks(speedTimer);
        }
        if (speedTimer != null) {
            speedTimer.cancel();
            speedTimer = null;
        }
        totalBytes = 0L;
        lastTotalBytes = 0L;
        speedSamples[0] = 0L;
        speedSamples[1] = 0L;
        speedSamples[2] = 0L;
        speedSamples[3] = 0L;
        speed = 0.0f;
        if (speedText != null) {
            speedText.setText("");
        }
    }

    /**
     * Hides the status layer and clears state so status icon taps do nothing.
     */
    public void hideStatus() {
        statusLayout.setVisibility(View.GONE);
        this.state = -1;
    }

    /**
     * Resets the counters and stops the pending step; the shown text is not cleared.
     */
    public void resetProgress() {
        progressValue = 0;
        countdownSeconds = 0;
        progressText.removeCallbacks(progressTask);
    }

    /**
     * Removing, cancelling and nulling together stop the loop whichever of the three the running
     * tick checks.
     */
    public void stopRecordTimer() {
        if (recordTimeText != null) {
            recordTimeText.removeCallbacks(recordTimer);
        }
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        recordTime = 0;
        if (recordTimeText != null) {
            recordTimeText.setText("");
        }
    }

    /**
     * Fades the loading layer and stops further percentage updates.
     */
    public void fadeOutLoading() {
        fadeOutView(loadingLayout);
        progressText.removeCallbacks(progressTask);
    }

    public void setSwitchIcon(boolean main) {
        switchIcon.setImageResource(main ? DrawableIds.switch_main : DrawableIds.switch_sub);
    }

    /**
     * True only after showConnecting until another status method changes the state.
     */
    public boolean isConnecting() {
        return this.state == 3;
    }

    /**
     * Loads with the thumbnail listener only when a URL and a play source both exist; it does not
     * change the cover's visibility.
     */
    public void showImageWithDevice(String url) {
        if (!TextUtils.isEmpty(url)) {
            PlaySource playSource = player.getPlaySource(getChannelIndex());
            if (playSource != null) {
                ImageLoader instance = ImageLoader.getInstance();
                ImageViewAware imageViewAware = new ImageViewAware(coverImage, false);
                boolean lockable = coverParam != null && coverParam.isLockable();
                instance.displayImage(url, imageViewAware, !lockable ?
                        defaultImageOptions : fallbackImageOptions, new ThumbnailLoadListener(((BasePlaySource) playSource).getDeviceSn()));
            }
        }
    }

    /**
     * Entry point for orientation changes; applies paddings, text sizes and the offline help
     * layout for the given orientation.
     */
    public void updateLayout(boolean landscape) {
        adjustImagePadding(landscape);
        adjustTextSizes(landscape);
        adjustOfflineHelpLayout(landscape);
    }

    /**
     * Cancels every task and drops views, listeners and config.
     */
    public void release() {
        if (this.progressText != null) {
            if (this.progressTask != null) {
                this.progressTask.cancel();
            }
            this.progressText.removeCallbacks(this.progressTask);
            this.progressTask = null;
            this.progressText = null;
        }
        // The updaters are cancelled and the config's activity cleared only when an activity is
        // still set.
        if (this.coverParam != null && this.coverParam.getActivity() != null) {
            if (this.speedUpdater != null) {
                this.speedUpdater.cancel();
            }
            if (this.recordTimeUpdater != null) {
                this.recordTimeUpdater.cancel();
            }
            this.speedUpdater = null;
            this.recordTimeUpdater = null;
            this.coverParam.setActivity(null);
            this.coverParam = null;
        }
        // The timers are stopped after the updaters are cancelled, so an updater already queued on
        // the activity returns without doing work.
        stopSpeedTimer();
        stopRecordTimer();
        this.eventListener = null;
        this.rootView = null;
        this.clickListener = null;
        this.coverParam = null;
        this.runnableCache.clear();
    }

    /**
     * Hides every status layer, then, for an attached window, marks play start for device records
     * as "p2pRecord" and live channels as "p2pLive"; other sources are not marked.
     */
    public void hideAllStatus() {
        statusLayout.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        hideErrorIcon();
        this.state = -1;
        if (player.isWindowAttached(getChannelIndex())) {
            PlaySource ps = player.getPlaySource(getChannelIndex());
            boolean isRecordCamera = ps != null && ps instanceof DevRecordCamera;
            boolean isLiveCamera = ps != null && ps instanceof LCChannel;
            if (isRecordCamera) {
                PlayHelper.markPlayStarted(player, getChannelIndex(), "p2pRecord");
            } else if (isLiveCamera) {
                PlayHelper.markPlayStarted(player, getChannelIndex(), "p2pLive");
            }
        }
    }

    /**
     * Marks play stop for device records or live channels, then, when a start request id is stored
     * on the source, reports a stop event with the timing and result properties stored there.
     */
    public void reportPlayStop() {
        PlaySource ps = player.getPlaySource(getChannelIndex());
        if (ps == null) {
            return;
        }
        boolean isRecordCamera = ps instanceof DevRecordCamera;
        boolean isLiveCamera = ps instanceof LCChannel;
        if (isRecordCamera) {
            PlayHelper.markPlayStopped(player, getChannelIndex(), "p2pRecord", "rtsp");
        } else if (isLiveCamera) {
            PlayHelper.markPlayStopped(player, getChannelIndex(), "p2pLive", "rtsp");
        }
        // The source is cast to LCPlaySource for its property store, which this method requires of
        // every non-null source.
        LCPlaySource lcSource = (LCPlaySource) ps;
        String reqid = lcSource.getStringProperty(AndroidPlayStart.class.getSimpleName());
        if (!TextUtils.isEmpty(reqid)) {
            AndroidPlayStop aps = new AndroidPlayStop();
            aps.requestid = reqid;
            aps.time = System.currentTimeMillis();
            aps.channelInfo = ps;
            // Missing timing properties are reported as 0.
            Serializable costJava = lcSource.getSerializableProperty(AndroidPlayStart.class.getSimpleName() + "totalTime");
            aps.cost = costJava != null ? (Long) costJava : 0;
            Serializable costOfFirstDataToIFrameJava = lcSource.getSerializableProperty(AndroidPlayStart.class.getSimpleName() + "costOfFirstDataToIFrame");
            aps.costOfFirstDataToIFrame = costOfFirstDataToIFrameJava != null ? (Long) costOfFirstDataToIFrameJava : 0;
            String resultInfo = lcSource.getStringProperty(AndroidPlayerResult.class.getSimpleName());
            aps.res = resultInfo;
            // No stored result means play stopped before it began: stopBeforePlayBegin becomes
            // "true" and res "fail".
            aps.stopBeforePlayBegin = (resultInfo == null ? "true" : "false");
            aps.res = resultInfo == null ? "fail" : resultInfo;
            EventReporter.report(EventBean.EventType.AndroidPlayStop.type, aps.toString());
        }
    }

    /**
     * Adds to the total that SpeedTimer turns into a per-second rate, and forwards the same count
     * to PlayHelper tagged by source kind.
     */
    public void addDownloadBytes(int i) {
        totalBytes += i;
        PlaySource ps = player.getPlaySource(getChannelIndex());
        boolean isRecordCamera = ps != null && ps instanceof DevRecordCamera;
        boolean isLiveCamera = ps != null && ps instanceof LCChannel;
        if (isRecordCamera) {
            PlayHelper.addReceivedBytes("p2pRecord", getChannelIndex(), player, i);
        } else if (isLiveCamera) {
            PlayHelper.addReceivedBytes("p2pLive", getChannelIndex(), player, i);
        }
    }

    /**
     * Routes taps by view id to the matching listener; each branch does nothing while its listener
     * is null.
     */
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ViewIds.btn_action) {
            if (this.eventListener != null) {
                this.eventListener.onActionClick(getChannelIndex());
            }
        } else if (viewId == ViewIds.iv_status) {
            if (this.eventListener != null) {
                // Status icon taps depend on the last screen: 2 retries, 1 calls pause and resume,
                // 3 calls onConnectingClick, 5 calls onWarningClick; -1 does nothing.
                if (this.state == 2) {
                    this.eventListener.onPlayRetry(getChannelIndex());
                } else if (this.state == 1) {
                    this.eventListener.onPauseResume(getChannelIndex());
                } else if (this.state == 3) {
                    this.eventListener.onConnectingClick(getChannelIndex());
                } else if (this.state == 5) {
                    this.eventListener.onWarningClick(getChannelIndex());
                }
            }
        } else if (viewId == ViewIds.iv_switch) {
            if (this.clickListener != null) {
                this.clickListener.onIconClick(getChannelIndex());
            }
        } else if (viewId == ViewIds.iv_tip_close) {
            if (this.eventListener != null) {
                this.eventListener.onCoverButtonClick(getChannelIndex(), "BTN_TAG_CLOSE_CAMERA");
            }
        } else if (viewId == ViewIds.tv_offline_help && this.eventListener != null) {
            this.eventListener.onCoverButtonClick(getChannelIndex(), "BTN_TAG_OFFLINE_HELP");
        }
    }

    /**
     * Clears a pressed highlight left on the link, only while it is visible.
     */
    public void resetOfflineHelpPress() {
        if (offlineHelpText.getVisibility() == View.VISIBLE) {
            offlineHelpText.setPressed(false);
        }
    }

    /**
     * Default size shows the close icon and message and hides the default tip block; otherwise the
     * reverse.
     */
    public void setErrorLayoutState(boolean useDefaultSize) {
        LinearLayout ll = tipLayout;
        if (ll == null) {
            return;
        }
        try {
            ll.findViewById(ViewIds.layout_tip_default).setVisibility(useDefaultSize ? View.GONE : View.VISIBLE);
            ll.findViewById(ViewIds.iv_tip_close).setVisibility(useDefaultSize ? View.VISIBLE : View.GONE);
            ll.findViewById(ViewIds.tv_tip_message).setVisibility(useDefaultSize ? View.VISIBLE : View.GONE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects null so the config can only be unset by release.
     */
    public void setCoverParam(PlayViewConfig coverViewParamInfo) {
        if (coverViewParamInfo == null) {
            throw new IllegalArgumentException("CoverViewParamInfo must not be null");
        }
        this.coverParam = coverViewParamInfo;
    }

    public void setEventListener(CoverEventListener coverEventListener) {
        this.eventListener = coverEventListener;
    }

    public void setClickListener(CameraActionListener listener) {
        this.clickListener = listener;
    }

    public void setPlayer(PlayerWindowControl playHelper) {
        this.player = playHelper;
    }

    /**
     * Loading screen with text; sets state 5, so a status icon tap calls onWarningClick.
     */
    public void showStatusLoading() {
        statusLayout.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(DrawableIds.status_loading);
        statusLayout.setBackgroundResource(ColorIds.status_bg_normal);
        statusText.setText(StringIds.status_loading_text);
        statusText.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        retryIcon.setVisibility(View.GONE);
        cancelViewAnimation(coverImage);
        coverImage.setVisibility(View.VISIBLE);
        this.state = 5;
    }

    /**
     * Shows the tip bar with the close image and message text; the default state adds the close
     * icon and the closable message, and the status and overlay layers are hidden even when a
     * child lookup fails.
     */
    public void showErrorLayout(boolean isDefaultState) {
        LinearLayout ll = tipLayout;
        if (ll == null) {
            return;
        }
        try {
            ll.setVisibility(View.VISIBLE);
            ll.findViewById(ViewIds.layout_tip_default).setVisibility(View.GONE);
            ll.findViewById(ViewIds.iv_tip_close).setVisibility(isDefaultState ? View.VISIBLE : View.GONE);
            ll.findViewById(ViewIds.tv_tip_message).setVisibility(View.VISIBLE);
            ((ImageView) ll.findViewById(ViewIds.iv_tip_close)).setImageResource(DrawableIds.tip_close);
            ((TextView) ll.findViewById(ViewIds.tv_tip_message)).setText(isDefaultState ? StringIds.tip_closable_text : StringIds.tip_text);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        statusLayout.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
    }

    /**
     * Shows the retry icon and action button in the button layout in place of the status layer.
     */
    public void showRetryStatus() {
        retryIcon.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.GONE);
        actionButton.setVisibility(View.VISIBLE);
        statusLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a drawable resource as the cover and hides the loading and tip layers, like the
     * empty-URL path of showCoverImage.
     */
    public void showImageResource(int imgResId) {
        coverImage.setVisibility(View.VISIBLE);
        coverImage.setImageDrawable(coverImage.getContext().getResources().getDrawable(imgResId));
        loadingLayout.setVisibility(View.GONE);
        if (tipLayout != null) {
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runnable that skips its work once cancel has run; a cancelled task stays cancelled, so a
     * stopped timer needs a new instance.
     */
    abstract class CancelableTask implements Runnable {
        private String taskName = "";
        private boolean cancelled = false;

        CancelableTask(String name) {
            taskName = name;
        }

        void cancel() {
            cancelled = true;
        }

        /**
         * Checking the flag when the task runs means an instance already in a message queue
         * becomes a no-op after cancel.
         */
        public void run() {
            if (cancelled) {
                return;
            }
            doWork();
        }

        abstract void doWork();
    }

    /**
     * 更新速度
     *
     */
    class SpeedTimer extends CancelableTask {
        /**
         * owner holds the enclosing PlayCoverView, which the nested SpeedUpdater reads through
         * timer.owner.
         */
        SpeedTimer(PlayCoverView owner, String name) {
            super(name);
            this.owner = owner;
        }

        void doWork() {
            // 拷贝数组
            System.arraycopy(speedSamples, 1, speedSamples, 0, sampleCount - 1);
            // The newest sample is the bytes added since the previous tick, about one second ago.
            speedSamples[sampleCount - 1] = (totalBytes - lastTotalBytes);
            int averageSpeed = 0;
            // When nothing arrived in the last second the average is forced to 0, even if older
            // samples still hold bytes.
            if (speedSamples[sampleCount - 1] > 0) {
                for (int i = 0; i < sampleCount; i++) {
                    averageSpeed = (int) (averageSpeed + speedSamples[i]);
                }
            }
            lastTotalBytes = totalBytes;
            // Sum of four one-second samples in bytes, divided by 1024 for KB and by 4 for the
            // mean. Example: samples 2048, 4096, 0, 6144 sum to 12288, giving 12 KB over four
            // seconds, so 3.0 KB/s.
            speed = (float) averageSpeed / 1024 / 4;
            if (speed <= 0) {
                speed = 0;
            }
            // The next tick is scheduled only while speedTimer is still set, so stopSpeedTimer
            // ends the loop.
            if (speedText != null && speedTimer != null) {
                speedText.postDelayed(speedTimer, 1000); // 更新网速定时器间隔
            }

            if (speedUpdater == null) {
                speedUpdater = new SpeedUpdater(this, "updateSpeed");
            }
            // The text itself is updated through the activity's UI thread; with no config or
            // activity the speed is computed but not shown.
            if (coverParam != null) {
                if (coverParam.getActivity() != null)
                    coverParam.getActivity().runOnUiThread(speedUpdater);
            }
        }

        class SpeedUpdater extends CancelableTask {
            final PlayCoverView.SpeedTimer timer;

            SpeedUpdater(PlayCoverView.SpeedTimer timer, String name) {
                super(name);
                this.timer = timer;
            }

            void doWork() {
                // Nothing is written while the player is recording or has no player.
                if ((timer.owner.player == null) || (timer.owner.player.isRecording())) {
                    return;
                }
                if (timer.owner.speedText != null) {
                    // Locale.US keeps a dot as decimal separator, for example "3.00KB/s".
                    timer.owner.speedText.setText(String.format(Locale.US, "%.2fKB/s", new Object[]{Float.valueOf(timer.owner.speed)}));
                }
                timer.owner.updateSpeedVisibility();
            }
        }

        final PlayCoverView owner;

    }

    /*
    更新录制时间
     */
    class RecordTimer extends CancelableTask {
        /**
         * owner holds the enclosing PlayCoverView, which RecordTimeUpdater reads through
         * timer.owner.
         */
        RecordTimer(PlayCoverView owner, String name) {
            super(name);
            this.owner = owner;
        }

        /**
         * Each tick hands the display update to the activity's UI thread and then schedules itself
         * one second later.
         */
        void doWork() {
            if (recordTimeUpdater == null) {
                recordTimeUpdater = new PlayCoverView.RecordTimer.RecordTimeUpdater(this, "updateRecordTime");
            }
            if (coverParam != null) {
                if (coverParam.getActivity() != null) {
                    coverParam.getActivity().runOnUiThread(recordTimeUpdater);
                }
            }
            // Reposting stops once stopRecordTimer has nulled recordTimer.
            if ((recordTimeText != null) && (recordTimer != null)) {
                recordTimeText.postDelayed(recordTimer, 1000); // 更新录制时间间隔为1s
            }
        }

        class RecordTimeUpdater extends CancelableTask {
            final PlayCoverView.RecordTimer timer;

            RecordTimeUpdater(PlayCoverView.RecordTimer timer, String name) {
                super(name);
                this.timer = timer;
            }

            /**
             * The text is written only when the player reports not recording, but the count
             * advances on every run.
             */
            void doWork() {
                if (timer.owner.player != null && !timer.owner.player.isRecording()
                        && timer.owner.recordTimeText != null) {
                    timer.owner.recordTimeText.setText(PlayCoverView.formatDuration(timer.owner.recordTime));
                }
                // Adds a fixed second per run instead of reading a clock, so the count follows the
                // number of ticks.
                timer.owner.recordTime += 1000L;
            }
        }

        final PlayCoverView owner;
    }

    class ProgressCountTask extends CancelableTask {

        /**
         * owner is the enclosing PlayCoverView whose progressText receives the countdown and
         * percentage.
         */
        ProgressCountTask(PlayCoverView owner, String name) {
            super(name);
            this.owner = owner;
        }

        public void doWork() {
            // Countdown phase: with countdownSeconds 5 it shows 5s, 4s, 3s, 2s, 1s one second
            // apart, then the percentage phase starts.
            if (countdownSeconds > 0) {
                if (owner.progressText != null) {
                    owner.progressText.setText(owner.progressText.getResources().getString(StringIds.progress_countdown) +
                            owner.countdownSeconds + "s");
                    countdownSeconds -= 1;
                    owner.progressText.postDelayed(owner.progressTask, 1000L);
                }
            } else {
                // Percentage phase: once the value reaches 99 it is held at "99%" and the task
                // stops reposting, so the display waits for the loading layer to be hidden.
                if (progressValue >= 99) {
                    progressValue = 99;
                    if (owner.progressText != null) {
                        owner.progressText.setText("99%");
                    }
                } else {
                    // Adds a random step from 0 to 9 and waits that many tenths of a second before
                    // the next step; a step of 0 reposts with no delay.
                    int i = (int) (Math.random() * 10.0D);
                    owner.progressValue += i;
                    if (progressValue >= 99) {
                        progressValue = 99;
                        if (owner.progressText != null) {
                            owner.progressText.setText("99%");
                        }
                    } else {
                        if (owner.progressText != null) {
                            owner.progressText.setText(progressValue + "%");
                        }
                        if (owner.progressText != null) {
                            owner.progressText.postDelayed(owner.progressTask, i * 100);
                        }
                    }
                }
            }
        }

        final PlayCoverView owner;
    }

    public interface CameraActionListener {
        void onIconClick(int channelIndex);
    }

    /** The record played to its end: the window shows the stopped state; see showStatusStop. */
    public void showPlayFinished() {
        showStatusStop();
    }

    /** Video arrived: the cover picture fades out; see fadeOutCoverImage. */
    public void showPlaybackStarted() {
        fadeOutCoverImage();
    }

    /** The play screens go full screen in landscape. */
    public boolean isFullScreen() {
        // False once release has cleared the root view; otherwise true exactly when the current
        // configuration is landscape.
        return getRootView() != null
                && getRootView().getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }
}
