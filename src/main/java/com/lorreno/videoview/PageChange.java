package com.lorreno.videoview;

/**
 * How the visible page of windows changed.
 */
public enum PageChange {
    PrePage,
    NextPage,
    MaxWindow,
    ResumeWindow
}
