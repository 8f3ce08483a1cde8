/*
 * An Event2 that executes against a player control and one cell window, returning a boolean.
 */
package com.lorreno.videoview.action;

import com.lorreno.videoview.Event2;
import com.lorreno.videoview.PlayWindow2;
import com.lorreno.videoview.PlayerControl;

public interface Command extends Event2 {
	boolean execute(PlayerControl playerControl, PlayWindow2 cellWindow);
}
