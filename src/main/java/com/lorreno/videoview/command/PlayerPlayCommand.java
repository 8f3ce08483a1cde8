package com.lorreno.videoview.command;

import com.lorreno.videoview.IndexHolder;
import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.ObjectUtils;
import com.lorreno.videoview.PlayWindow2;
import com.lorreno.videoview.PlayerControl;

/**
 * Sets the play speed of one window (1, 4, 8, 16 or 32 times). With keepSpeed the speed is also
 * stored as the window's speed; without it the window falls back to normal speed.
 */
public class PlayerPlayCommand extends IndexHolder {
    private final int speed;
    private boolean keepSpeed = true;

    public PlayerPlayCommand(int index, int speed) {
        super(index);
        this.speed = speed;
    }

    public PlayerPlayCommand(int index, int speed, boolean keepSpeed) {
        this(index, speed);
        this.keepSpeed = keepSpeed;
    }

    @Override
    public boolean execute(PlayerControl context, PlayWindow2 cellWindow) {
        if (ObjectUtils.isNull(cellWindow.getPlayWindow())) {
            Logger2.log("PlayerPlayCommand", "speed cellWindow.getPlayWindow() == null");
            return false;
        }
        if (getIndex() == context.getPlayerId()) {
            cellWindow.changePlaySpeed(speed, keepSpeed);
            return true;
        }
        return false;
    }
}
