/*
 * Keeps a spinner and a message in a centred vertical column and uses the spinner's visibility as
 * its state: visible means a load is running, hidden means the last load has ended. A tap on the
 * view starts a new load only in the hidden state, through the registered listener. Owners call
 * showLoadFailed or showLoadError to allow a retry, and stopLoading to take the view away.
 */
package com.mm.android.olddevicemodule.share.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.yale.R;

/**
 * Shows that something is loading; when loading failed it says so and loads again on a tap.
 */
public class DeviceLoadingView extends LinearLayout {

    public interface RefreshListener {
        void onRefresh();
    }

    private final ProgressBar progressBar;
    private final TextView messageView;
    private RefreshListener refreshListener;

    public DeviceLoadingView(Context context) {
        this(context, null);
    }

    /**
     * The view is built in the loading state, with the spinner shown and the loading text set, so
     * a tap does nothing until a failure method hides the spinner.
     */
    public DeviceLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(R.string.common_loading);
        addView(progressBar);
        addView(messageView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is shown again before onRefresh is called, so further taps are
                // ignored until a failure method hides it.
                if (progressBar.getVisibility() != VISIBLE && refreshListener != null) {
                    progressBar.setVisibility(VISIBLE);
                    messageView.setText(R.string.common_loading);
                    refreshListener.onRefresh();
                }
            }
        });
    }

    public void setLoadingHandler(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Hides the whole view as well as the spinner, so no taps reach it until a failure method
     * makes it visible again.
     */
    public void stopLoading() {
        progressBar.setVisibility(GONE);
        setVisibility(GONE);
    }

    /** Loading failed; a tap loads again. */
    public void showLoadFailed() {
        // The view is made visible again because stopLoading may have hidden it; hiding the
        // spinner is what lets the next tap reload.
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        messageView.setText(R.string.common_load_failed);
    }

    /** The request was refused; a tap tries again. */
    public void showLoadError() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        messageView.setText(R.string.mobile_common_retry);
    }
}
