package com.lorreno.videoview.command;

import com.lorreno.videoview.EventID;
import com.lorreno.videoview.IndexHolder;
import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.ObjectUtils;
import com.lorreno.videoview.PlayWindow2;
import com.lorreno.videoview.PlayerControl;
import com.lorreno.videoview.PlayerWinEvent;

public class StopAudioCommand extends IndexHolder {

	public StopAudioCommand(int index) {
		super(index);
	}

	/**
	 * Acts only when the index equals context.getPlayerId(). The audio property is cleared only when
	 * the status code differs from 0xffffffff, but the sound-changed event is dispatched either
	 * way.
	 */
	@Override
	public boolean execute(PlayerControl context, PlayWindow2 cellWindow) {
		if (ObjectUtils.isNull(cellWindow.getPlayWindow())) {
			Logger2.log("StopAudioCommand", "play cellWindow.getPlayWindow() == null");
			return false;
		}
		if (getIndex() == context.getPlayerId()) {
			if (cellWindow.stopAudio() != 0xffffffff) {
				context.putBooleanValue("lc.player.property.PLAYER_AUDIO", false);
			}
			cellWindow.dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_SOUND_CHANGED, context.getPlayerId(), cellWindow.getWinID()));
			return true;
		}
		return false;
	}
}
