/*
 * Holds the display options for one play window cover: a lock flag, whether controls show, a
 * full-screen flag, two cover listeners and the hosting Activity. The constructor is private, so
 * instances come only from Builder.build(), which copies every builder field into a fresh config.
 * Changing the builder afterwards therefore does not alter configs it already built, although
 * setActivity can still replace a config's Activity.
 */
package com.mm.android.playmodule.player;

import android.app.Activity;

public class PlayViewConfig {
    private boolean lockable;
    private boolean controlsVisible;
    private boolean fullScreen;

    private PlayCoverView.CoverEventListener callback;
    private PlayCoverView.CameraActionListener listener;

    private Activity activity;

    /**
     * These defaults never reach callers through build(), which overwrites all three flags with
     * the builder's values.
     */
    private PlayViewConfig() {
        lockable = false;
        controlsVisible = true;
        fullScreen = false;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isLockable() {
        return lockable;
    }

    public boolean isControlsVisible() {
        return controlsVisible;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public static class Builder {
        private PlayCoverView.CoverEventListener callback;
        private PlayCoverView.CameraActionListener listener;

        private boolean lockable;
        private boolean controlsVisible;
        private boolean fullScreen;

        private Activity activity;

        /**
         * The builder's defaults win over the config constructor's, so unless a setter is called,
         * a built config is not lockable, hides its controls and is full screen.
         */
        public Builder() {
            lockable = false;
            controlsVisible = false;
            fullScreen = true;
        }

        /**
         * A new config's reference fields start out null, so the null checks only skip assignments
         * that would change nothing; the result is the same as copying every field directly.
         */
        public PlayViewConfig build() {
            PlayViewConfig config = new PlayViewConfig();

            if (listener != null) {
                config.listener = listener;
            }

            if (callback != null) {
                config.callback = callback;
            }

            config.lockable = lockable;
            config.fullScreen = fullScreen;
            config.controlsVisible = controlsVisible;

            if (activity != null) {
                config.activity = activity;
            }

            return config;
        }

        public Builder setLockable(boolean lockable) {
            this.lockable = lockable;
            return this;
        }

        public Builder setControlsVisible(boolean controlsVisible) {
            this.controlsVisible = controlsVisible;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }
    }
}
