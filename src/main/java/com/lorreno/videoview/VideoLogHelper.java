package com.lorreno.videoview;

/**
 * Log front of the play screens; writes through the video view's log.
 */
public class VideoLogHelper extends Logger2 {
}
