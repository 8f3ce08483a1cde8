/*
 * Runs short 150 ms view animations for play windows. They slide windows in from one side on a
 * page change, scale a window's parent when it is maximized or restored, and move a window toward
 * its quadrant. Each PlayWindow2 given here is cast to View. Positions 0 to 3 are read as a 2x2
 * grid, with 0 and 2 on the left and 0 and 1 on top.
 */
package com.lorreno.videoview;

import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.List;

public class WindowAnimations {

    private static void scaleWindowAnimation(PlayWindow2 playWindow, boolean in) {
        int winPos = playWindow.getWinPos();
        View parent = (View) ((View) playWindow).getParent();
        float x = 0;
        float y = 0;
        // The pivot is the parent's corner that matches the window's quadrant. For example,
        // position 3 pivots at the parent's right and bottom edges.
        if (winPos == 0 || winPos == 2) {
            x = parent.getLeft();
        } else {
            x = parent.getRight();
        }
        if (winPos == 0 || winPos == 1) {
            y = parent.getTop();
        } else {
            y = parent.getBottom();
        }
        parent.setPivotX(x);
        parent.setPivotY(y);
        // Zooming in starts at 2x and shrinks to 1x; zooming out starts at 0.5x and grows to 1x.
        // Pivot type 0 means absolute coordinates.
        float scale = in ? 2.0f : 0.5f;
        ScaleAnimation anim = new ScaleAnimation(scale, 1.0f, scale, 1.0f, 0, x, 0, y);
        anim.setDuration(150L);
        parent.startAnimation(anim);
    }

    public static void slidePage(PlayWindow2 playWindow, PageChange pageChange) {
        if (playWindow == null) {
            return;
        }

        View view = ((View) playWindow);
        View dragMenu = (View) playWindow.getVideoView();
        int startX = 0;
        int endX = 0;
        // The next page slides in from the right by the video view's width. Any other change,
        // including null, slides in from the left.
        if (pageChange == PageChange.NextPage) {
            startX = dragMenu.getWidth();
            endX = 0;
        } else {
            startX = -dragMenu.getWidth();
            endX = 0;
        }

        TranslateAnimation anim = new TranslateAnimation(startX, endX, 0, 0);
        anim.setDuration(150L);

        view.startAnimation(anim);
    }

    public static void slidePages(List<PlayWindow2> windows, PageChange pageChange) {
        if (windows == null) {
            return;
        }

        for (PlayWindow2 win : windows) {
            slidePage(win, pageChange);
        }
    }

    public static void animateWindowZoom(PlayWindow2 window) {
        if (window == null) {
            return;
        }
        // The window's maximize state at call time picks the direction: maximized plays the
        // zoom-in scale.
        WindowAnimations.scaleWindowAnimation(window, window.isMaximized());
    }

    public static void moveToWindowPosition(PlayWindow2 window) {
        if (window == null) {
            return;
        }

        View view = ((View) window);
        int winPos = window.getWinPos();
        int startX = view.getLeft();
        // The end offset is 0 in the left column, or half the video view's width in the right. For
        // example, width 1080 at position 1 gives 540. The vertical offset follows the same rule
        // with height and the top row.
        int endX = winPos == 0 || winPos == 2 ? 0 : window.getVideoView().getWindowWidth() / 2;

        int startY = view.getTop();
        int endY = winPos == 0 || winPos == 1 ? 0 : window.getVideoView().getWindowHeight() / 2;

        TranslateAnimation growAnim = new TranslateAnimation(startX, endX, startY, endY);
        growAnim.setDuration(150);

        view.startAnimation(growAnim);
    }
}
