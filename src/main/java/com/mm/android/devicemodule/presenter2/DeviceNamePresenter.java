/*
 * Presenter for renaming a device, channel or access point. loadIntent reads the ids and the
 * initial name, and showInputError sends the new name through the model. A non-empty apId sends
 * the name down the AP path; otherwise it goes down the device path together with channelId. Both
 * paths handle replies the same way: a true result shows a toast and clears the input, and a
 * failure shows a toast for the error code in arg1. destroy releases the model and cancels any
 * pending reply handler.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.NameView;
import com.mm.android.devicemodule.contract.TextInputPresenter;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceNamePresenter<T extends NameView, F extends DeviceModel> extends BasePresenter<T> implements TextInputPresenter {

    /**
     * Created in the constructor as a DeviceManagerImpl cast to F, and null after destroy.
     */
    protected F model;
    String deviceId;
    String channelId;
    /**
     * loadIntent fills at most one of channelId and apId; channel_id wins when both extras are
     * present.
     */
    String apId;
    DHDevice device;
    ErrorHandler deviceNameCallback;
    ErrorHandler apNameCallback;

    public DeviceNamePresenter(T view){
        super(view);
        initModel();
    }

    private void initModel() {
        // The cast is unchecked; at runtime it is only checked against the erased bound
        // DeviceModel.
        model = (F) new DeviceManagerImpl();
    }

    private void modifyApName(String name){
        apNameCallback = new WeakHandler(view) {
            @Override
            protected void onHandle(Message msg) {
                // A null message is ignored. A what of 1 with a true obj means success, while
                // false leaves the view unchanged.
                if (msg != null && msg.what == 1) {
                    Boolean isC11 = (Boolean) msg.obj;
                    if(isC11 ) {
                        DeviceNamePresenter.this.view.get().showToastById(StringRes.device_module_setting_success);
                        DeviceNamePresenter.this.view.get().clearNameText();
                    }
                } else if (msg != null) {
                    DeviceNamePresenter.this.view.get().showToastById(ErrorCodeHelper.getMessageResId(msg.arg1));
                }
            }

            @Override
            protected void onPrepare() {
                DeviceNamePresenter.this.view.get().reload();
            }

            @Override
            public void onFinish() {
                DeviceNamePresenter.this.view.get().showErrorPage();
            }
        };

        DHAp targetAp = ProviderLocator.getDeviceCacheManager().getAp(deviceId, apId);
        boolean isChannel =false;
        // isChannel is true only when the AP is cached and its capacity contains ModifyName, so an
        // uncached AP sends false.
        if(targetAp != null && targetAp.getApCapacity().contains("ModifyName")){
            isChannel = true;
        }

        String temp = name;
        // The new name goes to setRecordEnabled together with the ap id and the flag above.
        model.setRecordEnabled(deviceId, apId, temp, isChannel, apNameCallback);
    }

    private void modifyDeviceName(String name){
        deviceNameCallback = new WeakHandler(view) {
            @Override
            protected void onHandle(Message msg) {
                if (msg != null && msg.what == 1) {
                    Boolean isC11 = (Boolean) msg.obj;
                    if(isC11 ) {
                        DeviceNamePresenter.this.view.get().showToastById(StringRes.device_module_setting_success);
                        DeviceNamePresenter.this.view.get().clearNameText();
                    }
                } else if (msg != null) {
                    DeviceNamePresenter.this.view.get().showToastById(ErrorCodeHelper.getMessageResId(msg.arg1));
                }
            }

            @Override
            protected void onPrepare() {
                DeviceNamePresenter.this.view.get().reload();
            }

            @Override
            public void onFinish() {
                DeviceNamePresenter.this.view.get().showErrorPage();
            }
        };
        // Uses channelId, which stays null when the intent carried no channel_id.
        model.setDeviceLocation(deviceId, channelId, name,deviceNameCallback);
    }

    @Override
    public void showInputError(String name) {

        if(!TextUtils.isEmpty(apId)){ // 修改通道或者录像机名称
            modifyApName(name);
        }else{ // 修改IPC名称
            modifyDeviceName(name);
        }

    }

    @Override
    public boolean isInputValid() {
        // In special mode a non-empty channel id alone gives true; otherwise the device must also
        // be multi-channel. Example: channelId "1" on a single-channel device gives false outside
        // special mode.
        if(DeviceCapability.isSpecialMode()) {
            return !TextUtils.isEmpty(channelId);
        }else{
            return !TextUtils.isEmpty(channelId) && DeviceHelper.isMultiChannel(device);
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        loadIntent(intent);
    }

    @Override
    public void loadIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getStringExtra("device_id");
            if (!TextUtils.isEmpty(deviceId)) {
                // device stays null when it is not in the cache, and isInputValid later passes it
                // to isMultiChannel as is.
                device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                if (intent.hasExtra("channel_id")) {
                    channelId = intent.getStringExtra("channel_id");
                }else if(intent.hasExtra("ap_id")){
                    apId = intent.getStringExtra("ap_id");
                }
                if (intent.hasExtra("DEVICE_NAME")) {
                    // The name is prefilled only when a non-empty device id came with the intent.
                    view.get().setNameText(intent.getStringExtra("DEVICE_NAME"));
                }
            }
        }
    }

    @Override
    public void destroy() {
        if (model != null) {
            model.release();
            model = null;
        }
        if ( deviceNameCallback != null) {
            deviceNameCallback.cancel();
            deviceNameCallback = null;
        }

        if ( apNameCallback != null) {
            apNameCallback.cancel();
            apNameCallback = null;
        }
    }
}
