/*
 * Resumes play by calling startPlayback on the cell whose index equals the control's player id. It
 * returns true there, and false for any other cell or for a cell with no play window.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.IndexHolder;
import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.ObjectUtils;
import com.lorreno.videoview.PlayWindow2;
import com.lorreno.videoview.PlayerControl;

/**
 * Resumes the paused stream of one window.
 */
public class ResumePlayCommand extends IndexHolder {

    public ResumePlayCommand(int index) {
        super(index);
    }

    @Override
    public boolean execute(PlayerControl context, PlayWindow2 cellWindow) {
        if (ObjectUtils.isNull(cellWindow.getPlayWindow())) {
            Logger2.log("ResumePlayCommand", "resume cellWindow.getPlayWindow() == null");
            return false;
        }
        // The same startPlayback call serves for resuming here; nothing in this command checks
        // that the cell was paused first.
        if (getIndex() == context.getPlayerId()) {
            cellWindow.startPlayback();
            return true;
        }
        return false;
    }
}
