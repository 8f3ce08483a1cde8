/*
 * Abstract event that is also a play command and a command, holding one index fixed at
 * construction.
 */
package com.lorreno.videoview;

import com.lorreno.videoview.action.Command;

public abstract class IndexHolder extends BaseEvent implements PlayCommand, Command {
    private int index;

    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
