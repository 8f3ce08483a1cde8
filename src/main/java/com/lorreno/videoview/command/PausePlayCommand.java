/*
 * Pauses the stream of the cell whose index equals the control's player id and passes on whether
 * the user asked for the pause. A cell without a play window, or any other cell, gets false and is
 * left as it is.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.IndexHolder;
import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.ObjectUtils;
import com.lorreno.videoview.PlayWindow2;
import com.lorreno.videoview.PlayerControl;

/**
 * Pauses the stream of one window; byUser marks a pause the user asked for.
 */
public class PausePlayCommand extends IndexHolder {
    /**
     * Stays false with the one-argument constructor, so a pause counts as not user-made unless the
     * caller says so.
     */
    private boolean byUser = false;

    public PausePlayCommand(int index) {
        super(index);
    }

    public PausePlayCommand(int index, boolean byUser) {
        super(index);
        this.byUser = byUser;
    }

    @Override
    public boolean execute(PlayerControl context, PlayWindow2 cellWindow) {
        if (ObjectUtils.isNull(cellWindow.getPlayWindow())) {
            Logger2.log("PausePlayCommand", "pause cellWindow.getPlayWindow() == null");
            return false;
        }
        if (getIndex() == context.getPlayerId()) {
            // Returns true once pausePlay has been called, whatever pausePlay does.
            cellWindow.pausePlay(byUser);
            return true;
        }
        return false;
    }
}
