/*
 * Handles a device rename and a channel request sent through DeviceInterfaceManager. renameDevice
 * stores the new name on the Device and sends it, and changePassword sends a channel request whose
 * reply goes to saveSubscriber. Both subscribers are fields kept across calls, and each routes its
 * reply by deviceInterface.getDeviceType(). A successful SDK_TYPE reply in saveSubscriber updates
 * the channel record and then sends a rename, whose reply goes to renameSubscriber. A successful
 * PAAS_TYPE reply goes straight to applyDeviceName, which caches the name and moves the view to
 * the next step.
 */
package app.device.settings;

import app.device.R;
import app.provider.ProviderLocator;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.model.DeviceInterfaceManager;
import com.mm.android.olddevicemodule.model.result.DeviceResult;
import com.mm.android.olddevicemodule.share.utils.CryptResultUtils;
import com.mm.android.olddevicemodule.view.callback.StepView;

import org.json.JSONObject;

import rx.Subscriber;

public class DeviceNamePresenter implements CommonTitle.OnTitleClickListener {

    private StepView view;
    private Device device;
    private DeviceInterfaceManager deviceInterface;

    public DeviceNamePresenter(StepView view, Device device){
        this.view = view;
        this.device = device;
        this.deviceInterface = new DeviceInterfaceManager(device);
    }

    /**
     * Reply handler for changePassword. SDK_TYPE counts code 0 as success and keeps progress shown
     * while it sends the rename. PAAS_TYPE counts 20000 as success. Any other device type only
     * hides progress.
     */
    Subscriber<DeviceResult> saveSubscriber = new Subscriber<DeviceResult>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            view.hideProgress();
            view.showErrorCode(R.string.ib_msg_device_name_invalid);
        }

        @Override
        public void onNext(DeviceResult result) {
            int error = result.getCode();

            switch (deviceInterface.getDeviceType()){
                case SDK_TYPE:
                    if(error == 0) {
                        // The channel record is updated before the rename is sent, so it already
                        // holds the reply's name and index if the rename then fails.
                        ChannelManager.getInstance().updateChannel(result.getChannelName(), device.getSN(), result.getChannelIndex());

                        // The rename body is built from the reply's channel name and index, not
                        // from any name given to renameDevice.
                        JSONObject json = CryptResultUtils.toJson(result.getChannelName(), result.getChannelIndex());
                        deviceInterface.renameDevice(device.getSN(), json.toString(), renameSubscriber);

                    }else{
                        view.hideProgress();
                        // SDK errors pass the raw numeric code to the view, while the PAAS branch
                        // below shows a fixed message.
                        view.showErrorCode(error);
                    }

                    break;
                case PAAS_TYPE:
                    view.hideProgress();
                    if (error == 20000) {
                        ChannelManager.getInstance().updateChannel(result.getChannelName(), device.getSN(), result.getChannelIndex());

                        applyDeviceName();
                    } else {
                        view.showErrorCode(R.string.ib_msg_device_name_invalid);
                    }

                    break;
                default:
                    view.hideProgress();

                    break;
            }
        }
    };

    /**
     * Shared by renameDevice and the SDK chain above. Both device types need code 20000 here, so
     * an SDK rename must get 0 from the first call and then 20000 from this one. Progress is
     * hidden before the switch, so other device types end with nothing shown.
     */
    Subscriber<DeviceResult> renameSubscriber = new Subscriber<DeviceResult>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            view.hideProgress();
            view.showErrorCode(R.string.ib_msg_device_name_invalid);
        }

        @Override
        public void onNext(DeviceResult result) {

            view.hideProgress();
            int error = result.getCode();

            switch (deviceInterface.getDeviceType()){
                case SDK_TYPE:
                case PAAS_TYPE:
                    if(error == 20000){
                        applyDeviceName();
                    }else {
                        view.showErrorCode(R.string.ib_msg_device_name_invalid);
                    }

                    break;
            }

        }
    };

    private void applyDeviceName() {
        // Saves device.getDeviceName(), which renameDevice set before sending, so the cache
        // receives the name the user entered.
        ProviderLocator.getDeviceCacheManager().saveDeviceName(device.getSN(), device.getDeviceName());

        view.showNextStep(device.getDeviceName());
    }


    // tag of the clicked title button
    @Override
    public void onCommonTitleClick(int tag) {
        // Tag 0 only shows progress, tag 2 hands control to view.onNext(), and any other tag is
        // ignored.
        if (tag == 0) {
            view.showProgress();
        }
        else if(tag == 2){
            view.onNext();

        }
    }

    /**
     * The null and isUnsubscribed checks let this run more than once without effect.
     */
    public void unsubscribeAll(){
        if(saveSubscriber != null && !saveSubscriber.isUnsubscribed()){
            saveSubscriber.unsubscribe();
        }

        if(renameSubscriber != null && !renameSubscriber.isUnsubscribed()){
            renameSubscriber.unsubscribe();
        }
    }

    public void changePassword(int oldPass, String newPass) {
        deviceInterface.setChannelAlarm(device, oldPass, newPass, saveSubscriber);

    }

    public void renameDevice(String name){
        // The name is set locally before the request, so after a failed rename the Device object
        // still holds the new name.
        device.setDeviceName(name);

        JSONObject json = CryptResultUtils.nameToJson(name);
        deviceInterface.renameDevice(device.getSN(), json.toString(), renameSubscriber);
    }
}
