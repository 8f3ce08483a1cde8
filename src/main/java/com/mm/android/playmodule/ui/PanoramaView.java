/*
 * Stacks three children in a frame: the picture centered, a horizontal progress bar along the
 * bottom and a centered status text. Each status method goes through showStatus, which hides the
 * picture and turns taps off, while showPanorama hides the status and bar and turns taps on. The
 * bitmap's size is kept so the display height can be derived before layout.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.yale.R;

/**
 * The panorama page of a window: the 360° picture of the camera's surroundings, or the state of
 * building it (querying, building with progress, failed, stopped, none yet). Tapping the picture
 * tells the listener where (onScale with the spot's x and y on the shown picture), so the camera
 * can turn there.
 */
public class PanoramaView extends FrameLayout {
    private final ImageView imageView;
    private final ProgressBar progressBar;
    private final TextView statusText;
    private PlayerEventListener listener;
    /**
     * -1 until a window is set, so the first showPanoramaBuildingAndDisplayLayout call with any
     * other index resets the page.
     */
    private int winID = -1;
    private int screenWidth;
    private int panoramaWidth;
    private int panoramaHeight;
    private boolean panoramaShown;

    public PanoramaView(Context context) {
        this(context, null);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        statusText = new TextView(context);
        statusText.setGravity(Gravity.CENTER);
        addView(statusText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reports a tap as onScale with scale 1 and the release point in the picture
                // view's coordinates.
                if (event.getAction() == MotionEvent.ACTION_UP && panoramaShown && listener != null) {
                    listener.onScale(1f, event.getX(), event.getY());
                }
                // Returning true on the down event is what lets the up event reach this listener,
                // so taps are caught only while the picture is shown; otherwise the touch passes
                // on.
                return panoramaShown;
            }
        });
    }

    public void setPanoramaListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getWinID() {
        return winID;
    }

    public void setWinID(int winID) {
        this.winID = winID;
    }

    private void showStatus(CharSequence text, boolean progress) {
        panoramaShown = false;
        imageView.setVisibility(GONE);
        statusText.setVisibility(VISIBLE);
        statusText.setText(text);
        progressBar.setVisibility(progress ? VISIBLE : GONE);
    }

    /** Shows the page for a window; the picture stays only when it belongs to that window. */
    public void showPanoramaBuildingAndDisplayLayout(boolean show, int winId) {
        setVisibility(show ? VISIBLE : GONE);
        // Switching to another window clears the page to the no-panorama message; the same window
        // keeps whatever it shows.
        if (winId != winID) {
            setWinID(winId);
            showNoPanorama();
        }
    }

    public void showQueryingUrl() {
        showStatus("", true);
        progressBar.setIndeterminate(true);
    }

    public void showQueryUrlFailed(boolean hasPanorama) {
        showStatus(getResources().getString(R.string.build_panorama_failed), false);
    }

    public void showNoPanorama() {
        showStatus(getResources().getString(R.string.rebuild_panorama_message), false);
    }

    public void showBuildStarted() {
        showBuilding(0);
    }

    public void showBuilding(int progress) {
        // Progress 40 shows the text 40% with the bar filled to 40 of 100.
        showStatus(progress + "%", true);
        progressBar.setIndeterminate(false);
        progressBar.setProgress(progress);
    }

    public void setProgress(int progress) {
        showBuilding(progress);
    }

    public void showBuildSuccess() {
        // Only fills and hides the bar; the status text stays until showPanorama replaces it.
        progressBar.setProgress(100);
        progressBar.setVisibility(GONE);
    }

    public void showBuildFailed(boolean hasPanorama) {
        showStatus(getResources().getString(R.string.build_panorama_failed), false);
    }

    public void showBuildStopped(boolean hasPanorama) {
        showStatus(getResources().getString(R.string.build_panorama_rejected), false);
    }

    public void showLoadingImage() {
        showStatus("", true);
        progressBar.setIndeterminate(true);
    }

    public void showLoadFailed(boolean keyError) {
        showStatus(getResources().getString(R.string.build_panorama_failed), false);
    }

    public void showPanorama(Bitmap bitmap) {
        // Kept for getDisplayImageHeight and the size getters below.
        panoramaWidth = bitmap.getWidth();
        panoramaHeight = bitmap.getHeight();
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(VISIBLE);
        statusText.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        panoramaShown = true;
    }

    public boolean isPanoramaShown() {
        return panoramaShown;
    }

    /** Width of the picture as shown (the screen's width when laid out wider). */
    public int getDisplayImageWidth() {
        int width = imageView.getWidth();
        // Before layout the view's width is 0, so the width given to setScreenWidth is used.
        return width > 0 ? width : screenWidth;
    }

    public int getDisplayImageHeight() {
        int height = imageView.getHeight();
        if (height > 0) {
            return height;
        }
        // Without a laid-out height, scales the picture to the display width: width 1080 and a
        // 2000×500 picture give 1080 × 500 / 2000 = 270, integer division truncating; 0 while no
        // picture has been shown.
        return panoramaWidth == 0 ? 0 : getDisplayImageWidth() * panoramaHeight / panoramaWidth;
    }

    public int getPanoramaImageWidth() {
        return panoramaWidth;
    }

    public int getPanoramaImageHeight() {
        return panoramaHeight;
    }

    public void refresh() {
        // Redraws and asks for a new measure, so a changed picture size takes effect.
        invalidate();
        requestLayout();
    }
}
