/*
 * Turns raw sensor angles into screen orientation constants and posts each change on the default
 * EventBus, wrapped in an IntHolder. lastOrientation holds the last value posted, so a steady
 * orientation is posted once rather than on every sensor callback. Angles that map to unknown are
 * ignored and never replace the stored value.
 */
package com.mm.android.playmodule.player2;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.mm.android.playmodule.liveplaybackmix.model.IntHolder;

import org.greenrobot.eventbus.EventBus;

public class OrientationWatcher extends OrientationEventListener {

    private int lastOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

    public OrientationWatcher(Context context, int rate) {
        super(context, rate);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        int or = mapOrientation(orientation);
        if(or != ORIENTATION_UNKNOWN && lastOrientation != or){
            try {
                // Blocks the sensor callback thread for 200 ms before posting. If it is
                // interrupted, nothing is posted and lastOrientation is unchanged, so the same
                // value is tried again on the next callback.
                Thread.sleep(200);
                IntHolder intHolder = new IntHolder(or);
                EventBus.getDefault().post(intHolder);
                lastOrientation = or;
            }catch(InterruptedException ie){
                ie.printStackTrace();
            }
        }
    }

    // Angles near 0 count as portrait; elsewhere only angles near a quarter turn map to a screen orientation
    private int mapOrientation(int orientation){
        int result = ORIENTATION_UNKNOWN;
        if (orientation == ORIENTATION_UNKNOWN){
            result = ORIENTATION_UNKNOWN;
        } else if (orientation >= 10 && orientation <= 350){
            if (orientation < 100 && orientation > 80){
                result = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }else if(orientation < 190 && orientation > 170){
                result = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            }else if(orientation < 280 && orientation > 260){
                result = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        } else {
            result = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return result;
    }
}
