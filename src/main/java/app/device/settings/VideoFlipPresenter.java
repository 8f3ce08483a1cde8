/*
 * Flips one channel's video by reading its "VideoInOptions" config, changing the flip flag and
 * writing the config back. loadChannelOptions records the channel and the target flip state, then
 * starts the read. getOptionsSubscriber sets bFlip and starts the write, and setOptionsSubscriber
 * turns the reply code into a result for showResult. channelIndex and flipState are shared fields,
 * so a new load before the last one finishes replaces them.
 */
package app.device.settings;

import android.app.Activity;
import android.view.View;

import app.device.R;
import app.prefs.CityNameHelper;

import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS;
import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.olddevicemodule.base.DeviceBaseController;
import com.mm.android.olddevicemodule.model.DeviceInterfaceManager;
import com.mm.android.olddevicemodule.model.result.ChannelStatusResult;
import com.mm.android.olddevicemodule.view.callback.ItemStateView;

import java.util.ArrayList;

import rx.Subscriber;

public class VideoFlipPresenter extends DeviceBaseController {
    private Activity activity;
    private ArrayList<CFG_VIDEO_IN_OPTIONS> optionsList;
    private Device device;
    private ItemStateView view;
    private int channelIndex;
    /**
     * The target flip state: the inverse of the item's enabled state when loadChannelOptions runs,
     * applied to the item on success.
     */
    private boolean flipState = false;

    private DeviceInterfaceManager manager;

    public VideoFlipPresenter(Activity activity, Device device,
                              ArrayList<CFG_VIDEO_IN_OPTIONS> optionsList, ItemStateView view) {
        this.activity = activity;
        this.device = device;
        this.optionsList = optionsList;
        this.view = view;
        this.manager = new DeviceInterfaceManager(device);
    }

    Subscriber<Integer> setOptionsSubscriber =
            new Subscriber<Integer>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    view.hideProgress();
                    view.showTip(activity.getResources().getString(R.string.common_set_fail_tip));
                }

                @Override
                public void onNext(Integer error) {
                    view.hideProgress();
                    Integer errorCode = null;
                    // SDK codes pass through unchanged and PAAS 20000 becomes 0, so showResult
                    // needs only one success value. Other device types only hide progress.
                    switch (manager.getDeviceType()) {
                        case SDK_TYPE:
                            errorCode = error;
                            showResult(errorCode);
                            break;
                        case PAAS_TYPE:
                            if (error == 20000) { //服务器返回的是20000而不是0
                                errorCode = 0;
                            } else {
                                errorCode = error;
                            }
                            showResult(errorCode);
                            break;
                    }

                }
            };

    private void showResult(Integer error) {
        // A non-zero code shows its mapped error message. Zero shows the success tip and sets the
        // item to flipState; for example, an enabled item has flipState false and becomes
        // disabled.
        if (0 != error) {
            String msg = CityNameHelper.getErrorMessage(error, activity);
            view.showTip(msg);
        } else {
            view.showTip(activity.getResources().getString(R.string.device_setting_flip_on_success));
            view.setItemEnabled(channelIndex, flipState);
        }
    }

    Subscriber<ChannelStatusResult> getOptionsSubscriber =
            new Subscriber<ChannelStatusResult>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    view.hideProgress();
                    view.showTip(activity.getResources().getString(R.string.common_set_fail_tip));
                }

                @Override
                public void onNext(ChannelStatusResult result) {
                    int error = result.getCode();
                    // Continues only for code 0 with a CFG_VIDEO_IN_OPTIONS value. The read
                    // options are written back, so only bFlip changes, and progress stays shown
                    // until setOptionsSubscriber answers. Otherwise progress is hidden and the
                    // failure shows with its code.
                    if (0 == error
                            && result.getValue()  instanceof CFG_VIDEO_IN_OPTIONS) {
                        CFG_VIDEO_IN_OPTIONS options = (CFG_VIDEO_IN_OPTIONS) result.getValue();
                        Logger2.debug("dev", "flip state :" + options.bFlip);
                        options.bFlip = flipState;
                        ChannelStatusResult t = new ChannelStatusResult();
                        t.setValue(options);
                        t.setCommand("VideoInOptions");
                        addSubscription(
                                manager.setChannelDetect(device, channelIndex, t, setOptionsSubscriber));
                    } else {
                        view.hideProgress();
                        view.showResultCode(R.string.common_set_fail_tip, error);
                    }

                }
            };

    public void loadChannelOptions(int channelIndex) {
        this.channelIndex = channelIndex;
        boolean enable = view.isItemEnabled(channelIndex);
        flipState = !enable;
        // An empty options object tagged with the command name tells the manager which config to
        // read; the filled-in value arrives in getOptionsSubscriber.
        CFG_VIDEO_IN_OPTIONS options = new CFG_VIDEO_IN_OPTIONS();
        ChannelStatusResult value = new ChannelStatusResult();
        value.setValue(options);
        value.setCommand("VideoInOptions");
        addSubscription(manager.getChannelMode(device, channelIndex, value, getOptionsSubscriber));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Closing the title finishes the Activity.
        if (view.getId() == R.id.title_left) {
            activity.finish();
        }
    }
}
