/*
 * Routes clicks on a panel for one Device to the matching screen or popup, after
 * DeviceBaseController has handled the click first. The info, rename and delete screens are opened
 * through ActivityNavigator with request codes 200, 201 and 202, so the calling activity can tell
 * their results apart. The password screen instead receives the serial number in a Bundle under
 * "devSN".
 */
package app.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.device.R;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceBaseController;
import com.mm.android.olddevicemodule.share.OldDeviceConstant.PopWindowType;
import com.mm.android.olddevicemodule.share.utils.ActivityNavigator;
import com.mm.android.olddevicemodule.share.views.popup.DevCodePopup;
import com.mm.android.olddevicemodule.share.views.title.TitleBar;
import com.mm.android.olddevicemodule.view.ModifyDevPwdActivity;
import com.mm.android.olddevicemodule.view.callback.ConfirmView;

public class DevicePanelPresenter extends DeviceBaseController implements TitleBar {

    private ConfirmView view;
    private Device device;
    private FragmentActivity activity;

    public DevicePanelPresenter(FragmentActivity activity, ConfirmView view, Device device) {
        this.activity = activity;
        this.view = view;
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // A device that fails isDeviceValid can still use title_left, dev_info, remark, dev_entry
        // and dev_code_img. delete_dev and modify_device_password work only for a valid device.
        // dev_entry passes this check but matches no branch below, so it does nothing here.
        if (ActivityNavigator.isDeviceValid(device)
                || id == R.id.title_left
                || id == R.id.dev_info
                || id == R.id.remark
                || id == R.id.dev_entry
                || id == R.id.dev_code_img) {
            if (id == R.id.title_left) {
                view.onConfirm();
            } else if (id == R.id.dev_info) {
                ActivityNavigator.openDeviceInfo(activity, device.getSN(), 200);
            } else if (id == R.id.remark) {
                ActivityNavigator.openDeviceRename(activity, device.getSN(), device.getDeviceName(), 201);
            } else if (id == R.id.delete_dev) {
                ActivityNavigator.openDeviceDelete(activity, device.getSN(), 202);
            } else if (id == R.id.dev_code_img) {
                showDevCodePop(204);
            } else if (id == R.id.modify_device_password) {
                Bundle data = new Bundle();
                data.putString("devSN", device.getSN());
                openActivity(ModifyDevPwdActivity.class, data);
            }
        }
    }

    /**
     * 打开DevCodePop页面
     */
    public void showDevCodePop(int requestCode){
        DevCodePopup pop = null;
        // With a null device no popup is created or shown.
        if(device != null){
            pop = new DevCodePopup();
            pop.show(activity, PopWindowType.DevCodePop, device);
        }
    }

    private void openActivity(Class target, Bundle data) {
        // Starts the target from the held activity and copies every entry of data into the Intent
        // extras.
        Intent intent = new Intent(activity, target);
        intent.putExtras(data);
        activity.startActivity(intent);
    }

}
