/*
 * Seeks the cell whose index equals the control's player id to the stored time, after first
 * sending a seek-start event with the player and window ids up to the root. Other cells, and a
 * cell without a play window, return false and send nothing.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.EventID;
import com.lorreno.videoview.IndexHolder;
import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.ObjectUtils;
import com.lorreno.videoview.PlayWindow2;
import com.lorreno.videoview.PlayerControl;
import com.lorreno.videoview.PlayerWinEvent;

/**
 * Moves the stream of one window to a time, in seconds, and tells the listeners that a seek
 * started.
 */
public class SeekCommand extends IndexHolder {
    private final long time;

    public SeekCommand(int index, long time) {
        super(index);
        this.time = time;
    }

    @Override
    public boolean execute(PlayerControl context, PlayWindow2 cellWindow) {
        if (ObjectUtils.isNull(cellWindow.getPlayWindow())) {
            Logger2.log("SeekCommand", "seek cellWindow.getPlayWindow() == null");
            return false;
        }
        if (getIndex() == context.getPlayerId()) {
            // The event goes out before seekTo runs, so listeners learn of the start before the
            // seek call.
            cellWindow.dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_SEEK_START, context.getPlayerId(), cellWindow.getWinID()));
            cellWindow.seekTo(time);
            return true;
        }
        return false;
    }
}
