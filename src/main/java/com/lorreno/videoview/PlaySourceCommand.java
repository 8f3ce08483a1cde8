/*
 * An LCPlayer built directly from a play source, adding nothing else.
 */
package com.lorreno.videoview;

public class PlaySourceCommand extends LCPlayer {

    public PlaySourceCommand(LCPlaySource source) {
        super(source);
    }
}
