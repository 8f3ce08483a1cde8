package com.lorreno.videoview.event;

import com.lorreno.videoview.Event2;

/**
 * An event that carries a command through the dispatcher tree to the window it names.
 */
public interface CommandEvent extends Event2 {
}
