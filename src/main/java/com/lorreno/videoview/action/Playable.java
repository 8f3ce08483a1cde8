/*
 * Declares a single play operation that takes a cell window.
 */
package com.lorreno.videoview.action;

import com.lorreno.videoview.PlayWindow2;

public abstract interface Playable {
	public abstract void play(PlayWindow2 cellWindow);
}
