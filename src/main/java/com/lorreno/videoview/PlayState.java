package com.lorreno.videoview;

/**
 * The state of the stream in one play window.
 */
public enum PlayState {
    LOADING,
    PLAYING,
    PAUSE,
    STOPPED,
    FINISHED
}
