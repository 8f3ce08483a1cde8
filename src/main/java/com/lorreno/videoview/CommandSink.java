/*
 * Declares a single execute method that accepts a PlayCommand.
 */
package com.lorreno.videoview;

public interface CommandSink {
	void execute(PlayCommand command);
}
