/*
 * Changes a device's password and saves the new value locally. A title_right click validates the
 * input, a dialog click sends bindDeviceAccount with values read from the view, and
 * resultSubscriber passes the reply to onPasswordChanged. SDK_TYPE codes pass through unchanged.
 * PAAS_TYPE codes are mapped: 20000 becomes 0 and 40035 becomes -2147483531, so both device types
 * reach the same error handling. On success the password is stored twice, and other parts of the
 * app are notified.
 */
package app.device.settings;

import android.content.Context;
import android.view.View;

import app.device.R;
import app.device.netconfig.ChangePasswordTask;
import app.prefs.CityNameHelper;
import app.provider.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.PasswordChecker;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.olddevicemodule.base.BaseEvent;
import com.mm.android.olddevicemodule.base.DeviceBaseController;
import com.mm.android.olddevicemodule.model.DeviceInterfaceManager;
import com.mm.android.olddevicemodule.share.utils.ActivityNavigator;
import com.mm.android.olddevicemodule.share.views.DeviceDialogBuilder;
import com.mm.android.olddevicemodule.view.ExitDialogFragment;
import com.mm.android.olddevicemodule.view.ModifyDevPwdActivity;
import com.mm.android.olddevicemodule.view.callback.WifiConfigView;
import app.p2p.P2pLoginManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.observers.Subscribers;

public class ModifyPasswordPresenter extends DeviceBaseController implements ChangePasswordTask.PasswordChangeListener, DeviceDialogBuilder.DialogClickListener {

    private WifiConfigView view;
    private Context context;
    private Device device;
    private DeviceInterfaceManager deviceInterface;

    public ModifyPasswordPresenter(Context context, WifiConfigView view, String sn) {
        this.context = context;
        this.view = view;
        // The Device is looked up by serial number, and every later step works on whatever
        // DeviceManager returns.
        this.device = DeviceManager.getInstance().getDevice(sn);
        this.deviceInterface = new DeviceInterfaceManager(device);
    }

    Subscriber<Integer> resultSubscriber = new Subscriber<Integer>() {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            view.hideProgress();
            view.showFailure(-1, context.getResources().getString(R.string.dev_modify_error_unknown));
        }

        @Override
        public void onNext(Integer result) {
            // Device types other than SDK_TYPE and PAAS_TYPE are ignored, so progress stays shown
            // for them.
            switch (deviceInterface.getDeviceType()){
                case SDK_TYPE:
                    onPasswordChanged(result);

                    break;
                case PAAS_TYPE:
                    view.hideProgress();
                    if (result == 20000) {
                        onPasswordChanged(0);
                    } else if (result == 40035) {
                        // With this mapping, 40035 reaches the list in onPasswordChanged that
                        // shows the code with an empty message.
                        onPasswordChanged(-2147483531);
                    } else {
                        view.showFailure(result, context.getResources().getString(R.string.dev_modify_error_unknown));
                    }

                    break;
            }
        }
    };


    @Override
    public void onDialogClick(DeviceDialogBuilder dialog, int button) {
        view.showPasswordError(context.getResources().getString(R.string.dev_wifi_connect_state_tip_content));

        // Subscribers.from wraps resultSubscriber in a new Subscriber, so the wrapper, not the
        // field, is what gets passed to addSubscription.
        addSubscription(deviceInterface.bindDeviceAccount(device, view.getSecurityType(), view.getSsid(), Subscribers.from(resultSubscriber)));
    }


    @Override
    public void onPasswordChanged(int error) {
        view.hideProgress();
        if (error == 0) {

            // view.getSsid() is the value stored as the new password. It is encrypted with the
            // account AES key, which is the form the disk-format password match later decrypts.
            device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(ProviderLocator.getAccountProvider().getAesKey(), view.getSsid()));

            // A second copy, encrypted with the OEM key and the serial number, goes to the device
            // cache.
            String encodePass = CryptoUtils.encryptPassword(OemConfigManager.getInstance().getKey(), view.getSsid(), device.getSN());
            ProviderLocator.getDeviceCacheManager().savePassword(device.getSN(), encodePass);

            postPasswordModified();

            view.showToast(context.getResources().getString(R.string.dev_modify_successful));

            view.showProgress();

        } else {
            // -2147483623 gets its text from CityNameHelper. The codes listed next are shown with
            // an empty message. Any other code is reported as -1 with the generic text.
            if (error == -2147483623){
                view.showFailure(error, CityNameHelper.getErrorMessage(error, context));
            } else if (error == -2147483544
                    || error == -2147483548
                    || error == -2147483498
                    || error == -2147483531
                    || error == 217
                    || error == 201
                    || error == 202
                    || error == 205) {
                view.showFailure(error, "");

            } else {
                view.showFailure(-1, context.getResources().getString(R.string.dev_modify_error_unknown));
            }
        }

    }





    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        if(id == R.id.title_left){

            new ExitDialogFragment().show(((ModifyDevPwdActivity) context).getFragmentManager(), "");


        }else if(id == R.id.title_right){
            // The prompt is shown only when checkPasswordInput returns true; an invalid input has
            // already shown its code inside that method.
            if (checkPasswordInput()) {
                view.showSsidError(context.getString(R.string.dev_passwd_promt_two));
            }
        }
    }

    /**
     * 检查输入的密码是否有效，无效则提示
     */
    private boolean checkPasswordInput() {
        view.onSaveSuccess();

        // Only the results 60001, 60002, 60003 and 60005 count as invalid; any other result
        // passes.
        int result = PasswordChecker.checkPassword(view.getSsid(), view.getKey(), context);

        //如果密码格式有错则提示
        boolean isInvalidPass = result == 60001 || result == 60002 ||
                result == 60003 || result == 60005;
        if (isInvalidPass) {
            view.showFailure(result, "");
            return false;
        }


        return true;

    }


    private void postPasswordModified() {
        List<Device> list = new ArrayList<Device>();
        list.add(device);

        // The one-item list is converted so that P2pLoginManager receives the Device with its new
        // password.
        P2pLoginManager.getInstance().updateDevices(ActivityNavigator.toDeviceInfoList(list));

        // The event is an anonymous BaseEvent subclass named "modifyDevicePasswordSuccess".
        EventBus.getDefault().post(new BaseEvent("modifyDevicePasswordSuccess") {
        });
    }
}
