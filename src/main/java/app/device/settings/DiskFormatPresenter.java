/*
 * Runs a disk-format flow for one device, guarded by a password match and an authority query. The
 * constructor reads the Device and the disk state from the Bundle under "device" and
 * "devDiskState". Title tag 2 compares the decrypted stored password with the text in the view
 * and, on a match, starts a user-info query. Its callback starts disk control only when the user
 * has authority, and onDiskControlled reports the outcome. Whichever callback ends the chain hides
 * the progress.
 */
package app.device.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.device.R;
import app.device.netconfig.DiskControlTask;
import app.device.netconfig.NetTaskManager;
import app.device.netconfig.UserInfoQueryTask;
import app.prefs.CityNameHelper;
import app.provider.ProviderLocator;
import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.entity.UserInfoResult;
import com.mm.android.olddevicemodule.share.utils.ActivityNavigator;
import com.mm.android.olddevicemodule.view.callback.ChannelView;

public class DiskFormatPresenter implements DiskControlTask.DiskControlListener, UserInfoQueryTask.UserInfoQueryListener, CommonTitle.OnTitleClickListener {

    private ChannelView view;

    private Context context;
    private NET_DEV_DISKSTATE diskState;
    private Device device;

    public DiskFormatPresenter(Context context, ChannelView view, Bundle data) {
        this.view = view;
        this.context = context;

        this.device = (Device) data.getSerializable("device");
        this.diskState = (NET_DEV_DISKSTATE) data.getSerializable("devDiskState");

        // Requires the Bundle to hold a Device under "device"; if it is missing, this call throws.
        this.view.showChannelName(device.getDeviceName());
    }

    // tag of the clicked title button
    @Override
    public void onCommonTitleClick(int tag) {
        if(tag == 0){
            view.showProgress();
        } else if (tag == 2) {

            if (device == null) {
                return;
            } else {
                // The stored password is AES-256 decrypted with the account key and must equal the
                // entered text exactly.
                if (Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getAesKey(), device.getPassWord()).equals(view.getChannelName())){
                    view.showPasswordError("");
                    // The result of this query arrives in onUserInfoQueried.
                    NetTaskManager.getInstance().startUserInfoQuery(device, "MHardisk", "AuthStoreCfg", this);
                } else {
                    view.showToast(context.getResources().getString(R.string.dev_auth_psw_error));
                }
            }


        }
    }


    @Override
    public void onUserInfoQueried(UserInfoResult result) {
        // A code other than 0 is reported as a format failure, not as an authority error.
        if(result.code == 0){
            if(result.hasAuthority){
                NetTaskManager.getInstance().startDiskControl(device, diskState, this);
            }else{
                view.hideProgress();
                view.showToast(context.getString(R.string.dev_auth_error_user));
            }
        }else{
            view.hideProgress();
            view.showToast(context.getString(R.string.dev_disk_format_failed));
        }
    }


    @Override
    public void onDiskControlled(int result) {
        view.hideProgress();
        if(result == 0){
            showSuccessAndFinish();
        }else{
            // Codes that ActivityNavigator knows get a specific message from CityNameHelper; all
            // others get the generic failure text.
            if(ActivityNavigator.isKnownError(result)) {
                view.showToast(CityNameHelper.getErrorMessage(result, context));
            }else {
                view.showToast(context.getString(R.string.dev_disk_format_failed));
            }
        }
    }

    private void showSuccessAndFinish(){
        view.showToast(context.getString(R.string.dev_disk_format_success));
        ((Activity)context).setResult(Activity.RESULT_OK);
        view.showProgress();
    }
}
