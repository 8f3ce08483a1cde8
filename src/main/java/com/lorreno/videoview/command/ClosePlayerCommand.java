/*
 * Indexed command for one cell whose play window exists and whose index equals the control's
 * player id. On that cell it stops recording and returns true; on any other cell it returns false.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.IndexHolder;
import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.ObjectUtils;
import com.lorreno.videoview.PlayWindow2;
import com.lorreno.videoview.PlayerControl;

public class ClosePlayerCommand extends IndexHolder {

	public ClosePlayerCommand(int index) {
		super(index);
	}

	@Override
	public boolean execute(PlayerControl context, PlayWindow2 cellWindow) {
		if (ObjectUtils.isNull(cellWindow.getPlayWindow())) {
			Logger2.log("StopRecordCommand", "play cellWindow.getPlayWindow() == null");
			return false;
		}
		if (getIndex() == context.getPlayerId()) {
			cellWindow.stopRecord();
			return true;
		}
		return false;
	}
}
