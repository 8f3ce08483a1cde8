/*
 * Starts play in the cell whose index equals the control's player id by handing that cell to the
 * control's source, when the source is Playable. Other cells, and a cell without a play window,
 * return false.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.IndexHolder;
import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.ObjectUtils;
import com.lorreno.videoview.PlayWindow2;
import com.lorreno.videoview.PlayerControl;
import com.lorreno.videoview.action.Playable;

/**
 * Starts the stream of one window: the player's source opens itself in the window.
 */
public class StartPlayCommand extends IndexHolder {

    public StartPlayCommand(int index) {
        super(index);
    }

    @Override
    public boolean execute(PlayerControl context, PlayWindow2 cellWindow) {
        if (ObjectUtils.isNull(cellWindow.getPlayWindow())) {
            Logger2.log("StartPlayCommand", "play cellWindow.getPlayWindow() == null");
            return false;
        }
        if (getIndex() == context.getPlayerId()) {
            // A source that is not Playable, including a null source, starts nothing, yet the
            // matching cell still returns true.
            if (context.getPlayerSource() instanceof Playable) {
                ((Playable) context.getPlayerSource()).play(cellWindow);
            }
            return true;
        }
        return false;
    }
}
