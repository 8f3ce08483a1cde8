/*
 * Sends a Wi-Fi password for one chosen network to the device. A remember_password click starts a
 * WLAN config task using the view's password and the wlanInfo given at construction.
 * onWlanConfigured then reports the result, and the title_left button shows progress.
 */
package app.device.settings;

import android.content.Context;
import android.view.View;

import app.device.R;
import app.device.netconfig.NetTaskManager;
import app.device.netconfig.WlanConfigTask;
import com.google.gson.Gson;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceBaseController;
import com.mm.android.olddevicemodule.entity.WlanInfo;
import com.mm.android.olddevicemodule.view.callback.PasswordInputView;

public class WifiPasswordPresenter extends DeviceBaseController implements WlanConfigTask.WlanConfigListener {

    private PasswordInputView view;
    private Context context;
    private WlanInfo wlanInfo;
    private Device device;

    Gson gson;

    public WifiPasswordPresenter(Context context, PasswordInputView view, Device device, WlanInfo wlanInfo) {
        this.view = view;
        this.context = context;
        this.wlanInfo = wlanInfo;
        this.device = device;

        gson = new Gson();
    }


    @Override
    public void onWlanConfigured(boolean result, int error) {
        view.hideProgress();
        // On failure, progress is hidden and a toast is shown. On success, the entered password is
        // written back to the view.
        if(!result){
            view.showToast(context.getResources().getString(R.string.dev_modify_failed));

            this.view.hideProgress();
        }else{
            view.setPassword(view.getPassword());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if(view.getId() == R.id.remember_password){
            this.view.showPasswordError("");
            this.view.onPasswordValid();

            // The reply arrives in onWlanConfigured.
            NetTaskManager.getInstance().startWlanConfig(device, wlanInfo, this.view.getPassword(), this);

        } else if (view.getId() == R.id.title_left) {
            this.view.showProgress();
        }
    }



}
