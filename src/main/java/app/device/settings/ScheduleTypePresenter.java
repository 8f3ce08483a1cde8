/*
 * Lets the user pick a schedule type and then a mode row, passing serial, channel and mode to the
 * RegionEditView. Type rows store index 1 or 2 in the view. Mode rows call applyMode, which routes
 * by that stored index.
 */
package app.device.settings;

import android.view.View;

import app.device.R;

import com.mm.android.olddevicemodule.base.DeviceBaseController;
import com.mm.android.olddevicemodule.view.callback.RegionEditView;

public class ScheduleTypePresenter extends DeviceBaseController {

    private String deviceSn;
    private String channelId;
    private RegionEditView view;

    public ScheduleTypePresenter(RegionEditView view, String deviceSN, String channelId) {
        this.view = view;
        this.deviceSn = deviceSN;
        this.channelId = channelId;
    }

    private void applyMode(int mode) {
        // Index 1 goes to showEditResult and 2 to showCredentials; -1 or any other index does
        // nothing, so a type must be chosen first. The motion row passes mode 1 and the timely row
        // mode 2.
        if(view.getSelectedIndex() == 1) {
            view.showEditResult(deviceSn, channelId, mode);
        } else if(view.getSelectedIndex() == 2) {
            view.showCredentials(deviceSn, channelId, mode);
        } else if(view.getSelectedIndex() == -1) {

        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.title_left) {
            this.view.onConfirm();
        } else if (id == R.id.layout_motion) {
            applyMode(1);
        } else if (id == R.id.layout_timely) {
            applyMode(2);
        } else if (id == R.id.layout_type_motion) {
            this.view.setSelectedIndex(1);
        } else if (id == R.id.layout_type_timely) {
            this.view.setSelectedIndex(2);
        }
    }
}
