/*
 * Runs a cloud package query for a device and reports the outcome to a DeviceInfoView.
 * deleteDevice calls onLoadFailed, then starts the query with this presenter as listener. The
 * reply shows the device info, followed by onLoadComplete on 20000 or the error code otherwise.
 * Title clicks pass their id as a page index, so only id 0 shows progress.
 */
package app.device.settings;

import app.device.netconfig.CloudPackageTask;
import app.device.netconfig.NetTaskManager;

import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.view.callback.DeviceInfoView;

public class DeviceDeletePresenter implements CloudPackageTask.CloudPackageListener, CommonTitle.OnTitleClickListener {
    private DeviceInfoView view;

    public DeviceDeletePresenter(DeviceInfoView view) {
        this.view = view;
    }

    public void onPageChanged(int pageIndex) {
        if (pageIndex == 0) {
            this.view.showProgress();
        }

    }

    @Override
    public void onCloudPackageResult(int ret) {
        this.view.showDeviceInfo();
        if (ret == 20000) {
            this.view.onLoadComplete();
        } else {
            this.view.showErrorCode(ret);
        }

    }

    public void deleteDevice(Device device) {
        this.view.onLoadFailed();
        NetTaskManager.getInstance().startCloudPackageQuery(this, device);
    }

    /** A title button was tapped (see onPageChanged). */
    @Override
    public void onCommonTitleClick(int id) {
        onPageChanged(id);
    }
}
