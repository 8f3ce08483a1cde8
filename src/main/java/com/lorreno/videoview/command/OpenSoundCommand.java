/*
 * Turns on the audio of the cell whose index equals the control's player id. The audio flag is
 * stored on the control only when playAudio does not return 0xffffffff, and a sound-changed event
 * then goes to the root either way. A cell without a play window, or any other cell, returns
 * false.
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
 * Switches the sound of one window on; the counterpart of StopAudioCommand.
 */
public class OpenSoundCommand extends IndexHolder {

    public OpenSoundCommand(int index) {
        super(index);
    }

    @Override
    public boolean execute(PlayerControl context, PlayWindow2 cellWindow) {
        if (ObjectUtils.isNull(cellWindow.getPlayWindow())) {
            Logger2.log("OpenSoundCommand", "play cellWindow.getPlayWindow() == null");
            return false;
        }
        if (getIndex() == context.getPlayerId()) {
            // 0xffffffff is -1 as a Java int, so any other return value, including 0, counts as
            // audio opened and sets the property.
            if (cellWindow.playAudio() != 0xffffffff) {
                context.putBooleanValue("lc.player.property.PLAYER_AUDIO", true);
            }
            cellWindow.dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_SOUND_CHANGED, context.getPlayerId(), cellWindow.getWinID()));
            return true;
        }
        return false;
    }
}
