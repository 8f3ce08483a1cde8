/*
 * Shows a device's storage-card usage and toggles local recording on it. loadDiskState starts a
 * hard-disk query through NetTaskManager. onHarddiskStateQueried sizes the first disk, keeps it in
 * diskState and calls showDiskSpace, which asks the DeviceInterfaceManager for the
 * "localStorageEnable" ability; storageCallback handles that reply. Clicking the record switch
 * requests the opposite of the switch's current state, and recordCallback handles the reply. The
 * format checkbox does nothing until diskState is set, and onRecordQueried and onRecordEnabled
 * treat 0 as success.
 */
package app.device.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.device.R;
import app.device.netconfig.HarddiskStateTask;
import app.device.netconfig.NetTaskManager;
import app.device.netconfig.RecordEnableTask;
import app.device.netconfig.RecordQueryTask;
import app.prefs.CityNameHelper;

import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceBaseController;
import com.mm.android.olddevicemodule.base.ResultSubscriber;
import com.mm.android.olddevicemodule.model.DeviceInterfaceManager;
import com.mm.android.olddevicemodule.model.result.DeviceResult;
import com.mm.android.olddevicemodule.share.utils.ActivityNavigator;
import com.mm.android.olddevicemodule.share.views.DeviceDialogBuilder;
import com.mm.android.olddevicemodule.view.CloudStorageActivity;
import com.mm.android.olddevicemodule.view.DiskVerifyActivity;
import com.mm.android.olddevicemodule.view.callback.SwitchView;

import java.util.ArrayList;
import java.util.List;

public class DiskStoragePresenter extends DeviceBaseController implements
        DeviceDialogBuilder.DialogClickListener, HarddiskStateTask.HarddiskStateListener,
        RecordQueryTask.RecordQueryListener, RecordEnableTask.RecordEnableListener {

    private Device device;

    /**
     * The first disk from the last successful hard-disk query; it stays null until then and is
     * passed to DiskVerifyActivity.
     */
    private NET_DEV_DISKSTATE diskState;

    private SwitchView view;

    private Context context;

    /**
     * Always built as SDK_TYPE, whatever kind of device was passed in.
     */
    private DeviceInterfaceManager interfaceManager;

    private ResultSubscriber<DeviceResult> storageCallback =
            new ResultSubscriber<DeviceResult>() {

                @Override
                public void onResult(DeviceResult result) {
                    view.hideProgress();
                    if ( null == result ) {
                        return;
                    }

                    // A null result only hides progress. 20000 makes the switch follow the
                    // reported enabled flag, and any other code shows the query-failed toast and
                    // turns the switch off.
                    if ( result.getCode() == 20000 ) {
                        view.setOpen(result.isEnabled());
                    } else {
                        view.showToast(context.getString(R.string.common_query_fail_tip));
                        view.setOpen(false);
                    }
                }
            };

    private ResultSubscriber<Integer> recordCallback =
            new ResultSubscriber<Integer>() {
                @Override
                public void onResult(Integer result) {
                    view.hideProgress();
                    // The requested state is computed again as the inverse of the switch, which
                    // matches the value sent from onClick as long as the switch has not changed
                    // meanwhile; on success it is applied.
                    boolean state = !view.isOpen();
                    if ( result == 20000 ) {
                        view.setOpen(state);
                        if(state && ActivityNavigator.isLocalStorageDevice(device) && device.getChannelCount() == 1) {
                            // The sdcard tip appears only after turning recording on, for a
                            // local-storage device with one channel whose non-null ability string
                            // lacks "LocalStorageEnable".
                            if(device.getAbility() != null && !device.getAbility().contains("LocalStorageEnable"))
                                view.showToast(context.getString(R.string.device_setting_add_oss_sdcard_tip));
                        }
                    } else if ( result == -2147483623 ) {
                        // Any other failure chooses the on-failed or off-failed message from the
                        // requested state.
                        view.showToast(context.getString(R.string.common_not_privilege_tip));
                    } else {
                        int id = state ? R.string.device_setting_sdcard_on_failed
                                : R.string.device_setting_sdcard_off_failed;
                        String msg = context.getString(id);
                        view.showToast(msg);
                    }
                }
            };

    public DiskStoragePresenter(Context context, SwitchView view, Device device) {
        super();
        this.view = view;
        this.context = context;
        this.device = device;
        this.interfaceManager = new DeviceInterfaceManager(DeviceInterfaceManager.DeviceType.SDK_TYPE);
    }

    private void showDiskSpace(long freeSpace, long usedSpace) {
        // Enables detection and passes used space first, then free space, to setTimeRange. It then
        // requests the ability status, so the switch is set only after storageCallback answers.
        view.setDetectEnabled(true);
        view.setTimeRange(usedSpace, freeSpace);
        List<String> abilities = new ArrayList<>();
        abilities.add("localStorageEnable");
        addSubscription(interfaceManager.getAbilityStatus(device, abilities, storageCallback));
    }

    public void loadDiskState() {
        if (null == device) {
            return;
        }
        // With a null device nothing happens; otherwise detection stays disabled until the query
        // answers.
        view.refreshState();
        view.setDetectEnabled(false);
        NetTaskManager.getInstance().startHarddiskQuery(device, this);
    }

    @Override
    public void onRecordQueried(int result, boolean enable) {
        view.hideProgress();
        if (0 == result) {
            view.setOpen(enable);
        } else {
            view.showToast(context.getString(R.string.common_query_fail_tip));
            view.setOpen(false);
        }
    }

    @Override
    public void onDialogClick(DeviceDialogBuilder dialog, int which) {
        // Ignores which button was pressed: any click opens DiskVerifyActivity with the device and
        // diskState under request code 145. The cast requires context to be an Activity.
        Intent intent = new Intent(context, DiskVerifyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("devDiskState", diskState);
        intent.putExtras(bundle);
        ( (Activity) context ).startActivityForResult(intent, 145);
    }

    @Override
    public void onRecordEnabled(int result, boolean enable) {
        view.hideProgress();
        if (0 == result) {
            view.setOpen(enable);
        } else if (-2147483623 == result) {
            view.showToast(context.getString(R.string.common_not_privilege_tip));
        } else {
            int id = enable ? R.string.device_setting_sdcard_on_failed
                    : R.string.device_setting_sdcard_off_failed;
            String msg = context.getString(id);
            view.showToast(msg);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.title_left) {
            this.view.showProgress();
        } else if (id == R.id.cb_disk_format) {
            if (null == diskState) {
                return;
            }
            this.view.onSwitchChanged();
        } else if (id == R.id.btn_disk_detect) {
            this.view.setSwitchState(!this.view.isSwitchEnabled());
        } else if (id == R.id.tv_record_switch) {
            this.view.refreshState();
            // Sends the opposite of the switch's current state; the switch itself changes only
            // when recordCallback sees success.
            addSubscription(interfaceManager.setAbilityStatus(device,
                    "localStorageEnable", !this.view.isOpen(), recordCallback));
        } else if (id == R.id.cloud_storage_holder) {
            if (null == device) {
                return;
            }
            Intent intent = new Intent(context, CloudStorageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("devSN", device.getSN());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    @Override
    public void onHarddiskStateQueried(int result, SDK_HARDDISK_STATE state) {
        if (0 == result) {
            // A disk count of zero or less shows the no-sdcard error and stops, and only the first
            // disk is used.
            if (state.dwDiskNum <= 0) {
                view.hideProgress();
                view.showError(context.getString(R.string.device_record_set_no_sdcrad));
                return;
            }
            NET_DEV_DISKSTATE[] diskStates = state.stDisks;
            // The 1024L literals make the product a long, so large sizes do not wrap as int
            // arithmetic would. For example, volume 2048 and free 512 give used = (2048 − 512) ×
            // 1048576 = 1610612736.
            long freeSpace = diskStates[0].dwFreeSpace * 1024L * 1024L;
            long volume = diskStates[0].dwVolume * 1024L * 1024L;
            long usedSpace = volume - freeSpace;
            diskState = diskStates[0];
            showDiskSpace(freeSpace, usedSpace);
        } else {
            view.hideProgress();
            view.showError(CityNameHelper.getErrorMessage(result, context));
        }
    }
}
