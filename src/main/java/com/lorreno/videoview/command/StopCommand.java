package com.lorreno.videoview.command;

import com.lorreno.videoview.IndexHolder;
import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.ObjectUtils;
import com.lorreno.videoview.PlayWindow2;
import com.lorreno.videoview.PlayerControl;

public class StopCommand extends IndexHolder {
	/**
	 * Passed to stop on execute; stays false unless the two-argument constructor sets it.
	 */
	private boolean forceStop = false;
	
	public StopCommand(int index) {
		super(index);
	}

	/**
	 * Returns true only for the cell whose index matches context.getPlayerId(); other cells are left
	 * untouched.
	 */
	@Override
	public boolean execute(PlayerControl context, PlayWindow2 cellWindow) {
		if (ObjectUtils.isNull(cellWindow.getPlayWindow())) {
			Logger2.log("StopCommand", "stop cellWindow.getPlayWindow() == null");
			return false;
		}
		if (getIndex() == context.getPlayerId()) {
			Logger2.log("apptest.StopCommand", "processStopCommand:  stop");
			
			cellWindow.stop(forceStop);
			return true;
		}
		return false;
	}

	public StopCommand(int index, boolean forceStop) {
		super(index);
		this.forceStop = forceStop;
	}
	
}
