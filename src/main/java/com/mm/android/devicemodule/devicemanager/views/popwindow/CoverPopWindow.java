/*
 * Popup sheet at the bottom of the activity window built around two given buttons. The album
 * button reports PHOTOALBUM and the camera button reports PHOTOGRAPH to the listener set through
 * setListener.
 */
package com.mm.android.devicemodule.devicemanager.views.popwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.mobilecommon.base.BasePopupWindow;

/**
 * Bottom sheet asking where a custom channel cover comes from: the photo album or the camera.
 */
public class CoverPopWindow extends BasePopupWindow {

    public interface OnCoverSelectListener {
        void onCoverTypeSelected(DeviceConstant.CoverType type);
    }

    private OnCoverSelectListener listener;

    public CoverPopWindow(View contentView, int width, int height, View albumButton, View cameraButton) {
        super(contentView, width, height);
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(DeviceConstant.CoverType.PHOTOALBUM);
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(DeviceConstant.CoverType.PHOTOGRAPH);
            }
        });
    }

    private void select(DeviceConstant.CoverType type) {
        // The sheet is dismissed before the listener runs, so whatever the listener opens appears
        // with the sheet already closed.
        dismiss();
        if (listener != null) {
            listener.onCoverTypeSelected(type);
        }
    }

    public void setListener(OnCoverSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(Activity activity) {
        // Anchored to the decor view, so the sheet sits at the bottom of the whole window rather
        // than under a particular view.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
