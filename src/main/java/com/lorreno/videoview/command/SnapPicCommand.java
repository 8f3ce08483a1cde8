/*
 * Saves a snapshot of the cell whose index equals the control's player id to the given path. A
 * return of 0 from snapPic counts as success, and on success the path is stored as a string
 * property on the control. After that come two optional reports. When notify is set, listeners get
 * a success or failure event. When the callback is not null, it gets onSuccess with the window id
 * and path, or onFailure with the window id.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.EventID;
import com.lorreno.videoview.IndexHolder;
import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.ObjectUtils;
import com.lorreno.videoview.PlayWindow2;
import com.lorreno.videoview.PlayerControl;
import com.lorreno.videoview.PlayerWinEvent;
import com.lorreno.videoview.command.callback.CommandResultCallback;

/**
 * Takes a picture of one window to a file. The callback, if any, gets the result; with notify the
 * listeners get it too.
 */
public class SnapPicCommand extends IndexHolder {
    private final String path;
    private final boolean notify;
    private final CommandResultCallback callback;

    public SnapPicCommand(int index, String path, boolean notify, CommandResultCallback callback) {
        super(index);
        this.path = path;
        this.notify = notify;
        this.callback = callback;
    }

    @Override
    public boolean execute(PlayerControl context, PlayWindow2 cellWindow) {
        if (ObjectUtils.isNull(cellWindow.getPlayWindow())) {
            Logger2.log("SnapPicCommand", "snap cellWindow.getPlayWindow() == null");
            return false;
        }
        if (getIndex() != context.getPlayerId()) {
            return false;
        }
        // Only 0 counts as success; any other return value, negative or positive, goes down the
        // failure path.
        boolean success = cellWindow.snapPic(path) == 0;
        if (success) {
            context.putStringValue("lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH", path);
        }
        if (notify) {
            cellWindow.dispatchEventToRoot(new PlayerWinEvent(
                    success ? EventID.PLAYER_SNAP_PIC_SUCCESS : EventID.PLAYER_SNAP_PIC_FAILED,
                    context.getPlayerId(), cellWindow.getWinID()));
        }
        if (callback != null) {
            if (success) {
                callback.onSuccess(cellWindow.getWinID(), path);
            } else {
                callback.onFailure(cellWindow.getWinID());
            }
        }
        // True means the command reached its cell, not that the snapshot worked. The result
        // reaches callers only through the property, the event and the callback.
        return true;
    }
}
