/*
 * Handles clicks on a device's delete-settings screen. Turning on the delete-types checkbox
 * requires the device to have a cloud-storage channel. Other clicks are forwarded to the
 * DeleteView as delete-done or retry.
 */
package app.device.settings;

import android.view.View;

import app.device.R;

import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.base.DeviceBaseController;
import com.mm.android.olddevicemodule.view.callback.DeleteView;

import java.util.List;

public class DeviceSettingsPresenter2 extends DeviceBaseController implements CommonTitle.OnTitleClickListener {

    private DeleteView view;

    private Device device;

    public DeviceSettingsPresenter2(DeleteView view, Device device) {
        this.view = view;
        this.device = device;
    }

    private boolean hasCloudChannel(String sn) {
        // Reads the channels stored for the serial and returns true at the first channel with a
        // matching cloud state. An empty list or no match shows the no-clouds error on the view
        // before returning false, so callers need not report it themselves.
        List<Channel> channels = ChannelManager.getInstance().getChannelsBySN(sn);
        if (channels.size() > 0) {
            for (Channel channel : channels) {
                // cloud states 2 and 5 count as enabled cloud storage
                if ((2 == channel.getCloudState())
                        || 5 == channel.getCloudState()) {
                    return true;
                }
            }
        }
        view.showErrorCode(R.string.device_err_contain_no_clouds);
        return false;
    }

    private boolean isValidDevice(Device device, boolean delete_explain) {
        // A null device is rejected silently. When delete_explain is false, any non-null device
        // passes; only when it is true does the cloud-channel scan run and possibly show an error.
        return null != device && (!delete_explain || hasCloudChannel(device.getSN()));
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (0 == id) {
            view.showProgress();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.cb_delete_types) {
            // Here view is the clicked View, since the parameter hides the field, so isSelected is
            // the checkbox's current state. For example, an unselected box runs the cloud check
            // and, if it passes, enables save.
            if (isValidDevice(device, !view.isSelected())) {
                this.view.setSaveEnabled(!view.isSelected());
            }
        } else if (id == R.id.tv_delete) {
            this.view.onDeleteDone();
        } else if (id == R.id.tv_delete_retry) {
            this.view.onRetry();
        }
    }
}
