/*
 * Edits a channel's motion detection region: loadMotionInfo reads the current config and region
 * into the view, and the save button writes the grid drawn in the view back to the device. If the
 * view has no config yet, the save first fetches it through tempCallback and then sends the
 * request through motionSubscriber. The grid goes out both as a comma-joined string of row values
 * and copied into the config's fixed 32×32 byte matrix. Cancelling the wait dialog unsubscribes
 * both subscribers so the next save creates new ones.
 */
package app.device.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import app.device.R;
import app.prefs.CityNameHelper;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.olddevicemodule.base.DeviceBaseController;
import com.mm.android.olddevicemodule.base.ResultSubscriber;
import com.mm.android.olddevicemodule.model.DeviceInterfaceManager;
import com.mm.android.olddevicemodule.model.result.MotionRegionResult;
import com.mm.android.olddevicemodule.view.callback.MotionDetectView;

import rx.Subscriber;

public class MotionDetectPresenter extends DeviceBaseController{

    private MotionDetectView view;
    private Context context;
    private String deviceSn;
    private Device device;
    private int channel;
    private DeviceInterfaceManager deviceManager;

    /**
     * The serial number, the device looked up by it and the channel are read from the view once
     * here. The channel is read again on every save.
     */
    public MotionDetectPresenter(MotionDetectView view){
        this.view = view;
        context = view.getContext();
        deviceSn = this.view.getDeviceName();
        device = DeviceManager.getInstance().getDeviceBySN(deviceSn);
        channel = view.getChannel();
        deviceManager = new DeviceInterfaceManager(device);
    }


    /**
     * Handles the result of loadMotionInfo. A config object goes to setMotionConfig, a code of
     * 20000 without one carries the row, column and region string, and anything else shows the
     * failure text.
     */
    Subscriber<MotionRegionResult> saveSubscriber = new Subscriber<MotionRegionResult>() {
        @Override
        public void onCompleted() {
            view.hideProgress();
        }

        @Override
        public void onError(Throwable throwable) {
            view.hideProgress();
        }

        @Override
        public void onNext(MotionRegionResult result) {
            view.hideProgress();
            int resultCode = result.getResultCode();
            if (result.getMotionInfo() != null) {
                view.setMotionConfig(resultCode, result.getMotionInfo());
            } else if (resultCode == 20000) {
                view.showRegionInfo(result.getRow(), result.getColumn(), result.getRegion());
            } else {
                view.showChannelName(context.getResources().getString(R.string.DEV_OPRATE_FAILED));
            }
        }
    };

    /**
     * Created lazily and reused while still subscribed. The wait dialog's cancel listener
     * unsubscribes it and sets it to null.
     */
    Subscriber<MotionRegionResult> motionSubscriber;

    ResultSubscriber<MotionRegionResult> tempCallback;

    /**
     * Makes sure motionSubscriber is live before the fetch starts, so the save chained inside
     * onResult has a subscriber to report to.
     */
    private ResultSubscriber<MotionRegionResult> createTempCallback(){
        if (motionSubscriber == null || motionSubscriber.isUnsubscribed()) {
            motionSubscriber = createSaveSubscriber();
        }
        return new ResultSubscriber<MotionRegionResult>(){

            @Override
            public void onResult(MotionRegionResult result) {
                int retcode = result.getResultCode();
                // SDK devices need the fetched config as the base for the save; without it, nothing
                // is sent. PAAS devices report success with 20000.
                if ((retcode == 0 && result.getMotionInfo() != null) || retcode == 20000) {
                    Logger2.debug("yzy", "subscriberTemp success");
                    // On the 20000 path the config may be null. copyRegionBits then does nothing
                    // and only the region string carries the grid.
                    MotionRegionResult saveResult = buildMotionData(result.getMotionInfo());
                    addSubscription(deviceManager.setMotionRegion(device, channel, saveResult, motionSubscriber));
                } else {
                    Logger2.debug("yzy", "subscriberTemp failed");
                    view.hideProgress();
                    view.showChannelResult(R.string.DEV_SAVE_FAILED, retcode);
                }
            }
        };
    }

    /**
     * Builds the save request from the grid drawn in the view
     * @param motionInfo motion detection config to fill with the grid
     * @return save request
     */
    private MotionRegionResult buildMotionData(CFG_MOTION_INFO motionInfo) {
        // The config passed in is changed in place by copyRegionBits, and that same object is
        // attached to the request.
        byte[][] saveGrids = view.getPictureData();
        String region = encodeRegions(saveGrids);
        MotionRegionResult saveResult = new MotionRegionResult();
        saveResult.setRegion(region);
        copyRegionBits(motionInfo, saveGrids);
        saveResult.setMotionInfo(motionInfo);
        return saveResult;
    }

    /**
     * Encodes each grid row as a binary number, joined by commas
     * @param saveGrids region grid
     * @return region value
     */
    private String encodeRegions(byte[][] saveGrids) {
        // Each row's cells are written as digits and read as a base-2 number. For example, rows
        // [1,0,1] and [0,1,1] become "5,3". A cell other than 0 or 1, or a row whose value is too
        // large for an int, makes parseInt throw NumberFormatException.
        StringBuffer va = new StringBuffer();
        String[] prop = new String[saveGrids.length];
        for (int i = 0; i < saveGrids.length; i++) {
            StringBuffer row = new StringBuffer();
            for (int j = 0; j < saveGrids[i].length; j++) {
                row.append(saveGrids[i][j]);
            }
            prop[i] = String.valueOf(Integer.parseInt(row.toString(), 2));
            va.append(prop[i] + ",");
        }

        // Drops the trailing comma. With an empty grid the length is 0, and substring(0, -1)
        // throws StringIndexOutOfBoundsException.
        return va.substring(0, va.length() - 1);
    }

    /**
     * Get motion detection configuration information
     * @param device device
     * @param channel channel
     */
    public void loadMotionInfo(Device device, int channel) {
        view.showWaitDialog(R.string.DEV_OPRATE_PROGRESS_WAITING, false, null);
        // Shows a wait dialog that cannot be cancelled; saveSubscriber hides it.
        addSubscription(deviceManager.getMotionRegion(device, channel, saveSubscriber));
    }

    /**
     * Writes the grid into the config's own matrix, the first region entry when abDetectRegion is
     * set and byRegion otherwise. All 32×32 cells are filled. For example, an 18×22 grid copies
     * rows 0–17 and columns 0–21 and sets every other cell to 0.
     */
    public void copyRegionBits(CFG_MOTION_INFO info, byte[][] result) {
        if (info == null) {
            return;
        }

        byte[][] bytes;
        if (info.abDetectRegion) {
            bytes = info.stuRegion[0].byRegion;
        } else {
            bytes = info.byRegion;
        }

        for (int i = 0; i < 32; i++) {
            if (i < result.length) {
                for (int j = 0; j < 32; j++) {
                    if (j < result[i].length) {
                        bytes[i][j] = result[i][j];
                    } else {
                        bytes[i][j] = 0;
                    }
                }
            } else {
                for (int j = 0; j < 32; j++) {
                    bytes[i][j] = 0;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left) {
            view.showProgress();
        } else if (id == R.id.title_right_img_btn) {
            view.showDialog(view.getContext(), 0);
        } else if (id == R.id.btn_save) {
            // Offline saves stop here with the message for error code 60005 instead of starting a
            // request.
            if (!NetworkUtils.isAnyNetworkConnected(context)) {
                view.showChannelName(CityNameHelper.getErrorMessage(60005, context));
            } else {
                // The cancel listener unsubscribes both subscribers and sets them to null, so the
                // next save builds fresh ones through the isUnsubscribed checks.
                DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (motionSubscriber != null) {
                            motionSubscriber.unsubscribe();
                            motionSubscriber = null;
                        }
                        if (tempCallback != null) {
                            tempCallback.unsubscribe();
                            tempCallback = null;
                        }
                    }
                };
                view.showWaitDialog(R.string.DEV_OPRATE_PROGRESS_WAITING, true, cancel);
                CFG_MOTION_INFO motionInfo = view.getMotionConfig();
                channel = view.getChannel();
                // With a config already in the view the save goes out at once. Without one the
                // current config is fetched first, and tempCallback then builds and sends the
                // save.
                if (motionInfo != null) {
                    Logger2.debug("yzy", "motionInfo != null");
                    MotionRegionResult saveResult = buildMotionData(motionInfo);
                    if (motionSubscriber == null || motionSubscriber.isUnsubscribed()) {
                        motionSubscriber = createSaveSubscriber();
                    }
                    addSubscription(deviceManager.setMotionRegion(device, channel, saveResult, motionSubscriber));
                } else {
                    Logger2.debug("yzy", "motionInfo == null");
                    if (tempCallback == null || tempCallback.isUnsubscribed()) {
                        tempCallback = createTempCallback();
                    }
                    addSubscription(deviceManager.getMotionRegion(device, channel, tempCallback));
                }
            }
        } else if (id == R.id.btn_cancel) {
            // The cancel button closes the dialog only while a network is connected.
            if (!NetworkUtils.isAnyNetworkConnected(context)) {
                view.showChannelName(CityNameHelper.getErrorMessage(60005, context));
            } else {
                view.hideDialog();
            }
        }
    }

    /**
     * Judges success by device type: code 0 for SDK devices and 20000 for PAAS devices. Other
     * codes are shown with the save-failed text.
     */
    private Subscriber<MotionRegionResult> createSaveSubscriber() {
        Subscriber<MotionRegionResult> callback = new Subscriber<MotionRegionResult>(){

            @Override
            public void onNext(MotionRegionResult result2) {
                view.hideProgress();
                int retcode = result2.getResultCode();
                switch (deviceManager.getDeviceType()) {
                    case SDK_TYPE:
                        if (retcode == 0) {
                            view.showChannelName(context.getResources().getString(R.string.DEV_OPRATE_SUCESS));
                        } else {
                            view.showChannelResult(R.string.DEV_SAVE_FAILED, retcode);
                        }
                        break;
                    case PAAS_TYPE:
                        if (retcode == 20000) {
                            view.showChannelName(context.getResources().getString(R.string.DEV_OPRATE_SUCESS));
                        } else {
                            view.showChannelResult(R.string.DEV_SAVE_FAILED, retcode);
                        }
                        break;
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                view.hideProgress();
                view.showChannelName(context.getResources().getString(R.string.DEV_OPRATE_FAILED));
            }
        };

        return callback;
    }
}
