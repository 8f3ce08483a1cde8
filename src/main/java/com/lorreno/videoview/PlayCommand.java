package com.lorreno.videoview;

import com.lorreno.videoview.event.CommandEvent;

/**
 * A command a player carries to its play window (start, stop, pause, seek, sound, snapshot...).
 */
public interface PlayCommand extends CommandEvent {
}
