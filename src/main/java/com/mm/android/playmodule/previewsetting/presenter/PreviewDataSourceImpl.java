/*
 * Runs each request as a BackgroundTask bound to the caller's Handler and passes 15000 to the SaaS
 * provider call. A result is posted as what 1 with obj holding it: a Boolean from saveLinkage, a
 * MotionRegionInfo from queryMotionRegion. If the task has no handler left, the result is dropped.
 * A thrown BusinessException is left to BackgroundTask.
 */
package com.mm.android.playmodule.previewsetting.presenter;

import android.os.Handler;

import app.provider.ProviderLocator;
import app.resource.task.BackgroundTask;

import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

public class PreviewDataSourceImpl implements PreviewDataSource {

    @Override
    public void saveLinkage(final String deviceId, final String channelId, final String linkage, final Handler mHandler) {
        new BackgroundTask(mHandler) {
            @Override
            public void doInBackground() throws BusinessException {
                boolean success = ProviderLocator.getSaasProvider().setLinkageVideo(deviceId, channelId, linkage, 15000);
                // The handler is read back from the task rather than from mHandler, and a null one
                // means the result is not sent.
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, success).sendToTarget();
                }
            }
        };
    }

    @Override
    public void release() {

    }

    @Override
    public void queryMotionRegion(final String deviceId, final String channelId, final Handler mHandler) {
        new BackgroundTask(mHandler) {
            @Override
            public void doInBackground() throws BusinessException {
                MotionRegionInfo motionRegionInfo = ProviderLocator.getSaasProvider().getMotionRegion(deviceId, channelId, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, motionRegionInfo).sendToTarget();
                }
            }
        };
    }

}
