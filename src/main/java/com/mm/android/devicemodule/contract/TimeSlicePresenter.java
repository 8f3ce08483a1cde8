/*
 * Presenter contract for a time-slice list: it reloads the slices, returns them, and takes
 * activity results.
 */
package com.mm.android.devicemodule.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;

public interface TimeSlicePresenter extends Presenter {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void reloadTimeSlices();

    ArrayList<TimeSlice> getTimeSlices();

    /**
     * Forwards the intent to handleIntent unchanged unless overridden.
     */
    default void dispatchIntentData(Intent intent) {
        handleIntent(intent);
    }
}
