package com.lorreno.videoview;

/**
 * The direction of a swipe over a window (used for PTZ and page slides).
 */
public enum Direction {
    Left,
    Right,
    Up,
    Down,
    Left_up,
    Left_down,
    Right_up,
    Right_down
}
