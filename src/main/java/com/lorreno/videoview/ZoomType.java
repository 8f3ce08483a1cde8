package com.lorreno.videoview;

/**
 * Which way a pinch went.
 */
public enum ZoomType {
    ZOOM_IN,
    ZOOM_OUT
}
