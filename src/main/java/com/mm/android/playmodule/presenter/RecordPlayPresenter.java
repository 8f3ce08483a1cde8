/*
 * Starts playback of a device or cloud recording in the video view's selected window. All four
 * methods follow the same steps: return early on a null record, view or video view, stop the
 * window if it is playing or paused, build a camera through ChannelBuilder for the whole record or
 * from a start time and file path, then attach it. A window with no camera gets addRecordCamera or
 * addCloudRecordCamera, and one that already has a camera gets addCloudRecordCameraToWin.
 */
package com.mm.android.playmodule.presenter;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.playmodule.player2.Lifecycle;
import com.mm.android.playmodule.player2.PlaybackView;
import com.mm.android.playmodule.utils.ChannelBuilder;

public class RecordPlayPresenter extends BasePresenter implements Lifecycle {
    public RecordPlayPresenter(PlaybackView playbackView, String sn) {
        super(playbackView, sn);
    }

    /**
     * Nothing is released on destroy; the video view is passed in on each call and not held by
     * this presenter.
     */
    @Override
    public void onDestroy() {

    }

    public void playDeviceRecord(LCVideoView mVideoView, RecordInfo currentRecordInfo) {
        if (currentRecordInfo == null) {
            return;
        }

        if (getView() == null || mVideoView == null) {
            return;
        }

        int windowId = mVideoView.getSelectedWinID();

        // bExist is read before stopping, so a window that had a camera still takes the to-window
        // attach path below after it is stopped.
        boolean bExist = mVideoView.isCameraExist(windowId);
        if (bExist) {
            // Only PLAYING and PAUSE are stopped; a window in any other state is left as it is
            // before the new camera is attached.
            if (mVideoView.getPlayState(windowId) == PlayState.PLAYING ||
                    mVideoView.getPlayState(windowId) == PlayState.PAUSE) {
                mVideoView.stop(windowId);
            }
        }
        DevRecordCamera camera = ChannelBuilder.buildDevRecordCamera(currentRecordInfo);
        // A window without a camera gets a new record camera; an existing one is given the camera
        // through addCloudRecordCameraToWin.
        if (!bExist) {
            mVideoView.addRecordCamera(windowId, camera);
        } else {
            mVideoView.addCloudRecordCameraToWin(windowId, camera);
        }
    }

    /**
     * Same steps as playDeviceRecord, but the camera is built from startTime and filePath, which
     * are passed to ChannelBuilder unchecked.
     */
    public void playDeviceRecordAt(LCVideoView mVideoView, long startTime, String filePath, RecordInfo currentRecordInfo) {
        if (currentRecordInfo == null) {
            return;
        }

        if (getView() == null || mVideoView == null) {
            return;
        }

        int windowId = mVideoView.getSelectedWinID();

        boolean bExist = mVideoView.isCameraExist(windowId);
        if (bExist) {
            if (mVideoView.getPlayState(windowId) == PlayState.PLAYING ||
                    mVideoView.getPlayState(windowId) == PlayState.PAUSE) {
                mVideoView.stop(windowId);
            }
        }
        DevRecordCamera camera = ChannelBuilder.buildDevRecordCameraAt(currentRecordInfo, startTime, filePath);
        if (!bExist) {
            mVideoView.addRecordCamera(windowId, camera);
        } else {
            mVideoView.addCloudRecordCameraToWin(windowId, camera);
        }
    }

    public void playCloudRecord(LCVideoView mVideoView, RecordInfo currentRecordInfo) {
        if (currentRecordInfo == null) {
            return;
        }

        if (getView() == null || mVideoView == null) {
            return;
        }

        int windowId = mVideoView.getSelectedWinID();

        boolean bExist = mVideoView.isCameraExist(windowId);
        if (bExist) {
            if (mVideoView.getPlayState(windowId) == PlayState.PLAYING ||
                    mVideoView.getPlayState(windowId) == PlayState.PAUSE) {
                mVideoView.stop(windowId);
            }
        }

        // Cloud cameras attach to a new window with addCloudRecordCamera rather than
        // addRecordCamera.
        CloudRecordCamera camera = ChannelBuilder.buildCloudRecordCamera(currentRecordInfo);
        if (!bExist) {
            mVideoView.addCloudRecordCamera(windowId, camera);
        } else {
            mVideoView.addCloudRecordCameraToWin(windowId, camera);
        }
    }

    /**
     * Cloud counterpart of playDeviceRecordAt: startTime and filePath go to
     * buildCloudRecordCameraAt without checks.
     */
    public void playCloudRecordAt(LCVideoView mVideoView, long startTime, String filePath, RecordInfo currentRecordInfo) {
        if (currentRecordInfo == null) {
            return;
        }

        if (getView() == null || mVideoView == null) {
            return;
        }

        int windowId = mVideoView.getSelectedWinID();

        boolean bExist = mVideoView.isCameraExist(windowId);
        if (bExist) {
            if (mVideoView.getPlayState(windowId) == PlayState.PLAYING ||
                    mVideoView.getPlayState(windowId) == PlayState.PAUSE) {
                mVideoView.stop(windowId);
            }
        }

        CloudRecordCamera camera = ChannelBuilder.buildCloudRecordCameraAt(currentRecordInfo, startTime, filePath);
        if (!bExist) {
            mVideoView.addCloudRecordCamera(windowId, camera);
        } else {
            mVideoView.addCloudRecordCameraToWin(windowId, camera);
        }
    }
}
