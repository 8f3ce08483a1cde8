/*
 * Indexed command that starts recording on the matching cell, passing along a callback set
 * beforehand through setCallback.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.IndexHolder;
import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.ObjectUtils;
import com.lorreno.videoview.PlayWindow2;
import com.lorreno.videoview.PlayerControl;
import com.lorreno.videoview.PlaySource;

/**
 * Runs against one cell at a time and acts only on the cell whose index equals
 * context.getPlayerId().
 */
public class StartRecordCommand extends IndexHolder {
	
	/**
	 * Passed to startRecord after a cast to CommandRequest, so the value must be a CommandRequest
	 * or null. It stays null unless setCallback runs before execute.
	 */
	private PlaySource callback;

	public StartRecordCommand(int index) {
		super(index);
	}

	@Override
	public boolean execute(PlayerControl context, PlayWindow2 cellWindow) {
		// A cell with no play window is skipped and reports false before the index is compared.
		if (ObjectUtils.isNull(cellWindow.getPlayWindow())) {
			Logger2.log("StartRecordCommand", "play cellWindow.getPlayWindow() == null");
			return false;
		}
		if (getIndex() == context.getPlayerId()) {
			cellWindow.startRecord((CommandRequest) callback);
			return true;
		}
		return false;
	}

	public void setCallback(PlaySource callback) {
		this.callback = callback;
	}
}
