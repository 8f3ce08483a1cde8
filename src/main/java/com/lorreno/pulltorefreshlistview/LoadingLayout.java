/*
 * A TextView strip whose length along the pull axis and whose text follow a three-value state.
 * pull and refreshing set the state, then size the strip and show it; reset hides it. Each label
 * setter redraws the text at once, so a label changed mid-pull shows right away.
 */
package com.lorreno.pulltorefreshlistview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The strip shown at a pulled end: it grows with the pull and tells what releasing will do.
 */
class LoadingLayout extends TextView {
    /**
     * The labels start empty, so until a setter runs the strip shows no text.
     */
    private CharSequence pullLabel = "";
    private CharSequence releaseLabel = "";
    private CharSequence refreshingLabel = "";
    /**
     * Starts at 0, the same value as STATE_PULL, so a new strip shows the pull label.
     */
    private int state;
    private static final int STATE_PULL = 0;
    private static final int STATE_RELEASE = 1;
    private static final int STATE_REFRESHING = 2;

    LoadingLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Stays hidden until pull or refreshing shows it.
        setVisibility(GONE);
    }

    void setPullLabel(CharSequence label) {
        pullLabel = label;
        refreshText();
    }

    void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
        refreshText();
    }

    void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
        refreshText();
    }

    /**
     * Shows the strip at the given size along the pull; release tells whether letting go now
     * refreshes.
     */
    void pull(int size, boolean release, boolean vertical) {
        state = release ? STATE_RELEASE : STATE_PULL;
        show(size, vertical);
    }

    void refreshing(int size, boolean vertical) {
        state = STATE_REFRESHING;
        show(size, vertical);
    }

    void reset() {
        // Going back to the pull state means the next show starts from the pull label.
        state = STATE_PULL;
        setVisibility(GONE);
    }

    private void show(int size, boolean vertical) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Without layout params, for example before the strip is added to a parent, the size is
        // not applied, yet the strip still becomes visible.
        if (lp != null) {
            // A vertical pull sets the height and a horizontal pull sets the width; size 90 on a
            // vertical pull gives a height of 90.
            if (vertical) {
                lp.height = size;
            } else {
                lp.width = size;
            }
            setLayoutParams(lp);
        }
        setVisibility(VISIBLE);
        refreshText();
    }

    private void refreshText() {
        // Refreshing takes precedence over release; any other state shows the pull label.
        setText(state == STATE_REFRESHING ? refreshingLabel : state == STATE_RELEASE ? releaseLabel : pullLabel);
    }
}
