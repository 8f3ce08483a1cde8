/*
 * Contract for the background calls behind the preview screens: save a linkage and query a motion
 * region, each reporting to the given Handler.
 */
package com.mm.android.playmodule.previewsetting.presenter;

import android.os.Handler;

import com.mm.android.mobilecommon.base.mvp.Releasable;

public interface PreviewDataSource extends Releasable {

    void saveLinkage(String deviceId, String channelId, String linkageInfo, Handler mHandler);

    void queryMotionRegion(String mDeviceId, final String mChannelId, Handler mHandler);

}
