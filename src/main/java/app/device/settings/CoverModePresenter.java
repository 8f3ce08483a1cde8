/*
 * Saves a device's cover mode, custom for 1 and auto otherwise, for channel 0, then closes the
 * screen. setCoverMode stores the mode and a changed flag and sends the mode with an empty path.
 * The handler reply or onDeviceInfoModified then reads those fields back to update the device and
 * finish the activity. Only onDeviceInfoModified also writes the device cache and saves a
 * snapshot.
 */
package app.device.settings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;

import app.core.module.device.IdRes;
import app.core.module.device.StringRes;
import app.device.netconfig.ModifyDeviceInfoTask;
import app.provider.ProviderLocator;

import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.olddevicemodule.base.DeviceBaseController;
import com.mm.android.olddevicemodule.share.utils.ActivityNavigator;
import com.mm.android.olddevicemodule.view.callback.LoadingView;

public class CoverModePresenter extends DeviceBaseController implements ModifyDeviceInfoTask.ModifyDeviceInfoListener {
    private Activity activity;
    private LoadingView view;
    private Device device;
    private int coverMode;
    private byte[] coverData;
    private boolean coverChanged;

    public CoverModePresenter(Activity activity, LoadingView view, Device gCurrentDevice) {
        this.activity = activity;
        this.view = view;
        this.device = gCurrentDevice;
    }

    /**
     * check becomes coverChanged, which only onDeviceInfoModified reads; the empty path is sent as
     * given.
     */
    public void setCoverMode(int coverMode, boolean check) {
        this.coverMode = coverMode;
        this.coverChanged = check;
        String coverPath = "";
        String model = coverMode == 1 ? DHChannel.CoverMode.custom.name() : DHChannel.CoverMode.auto.name();
        this.saveCoverMode(coverPath, model);
    }

    @Override
    public void onDeviceInfoModified(int result) {
        this.view.hideProgress();
        if (result == 20000) {
            // The snapshot is saved under the account and serial only for custom mode with a
            // pending change and image bytes in coverData.
            if (this.coverMode == 1 && this.coverChanged && this.coverData != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(this.coverData, 0, this.coverData.length);
                ActivityNavigator.saveCoverSnapshot(ProviderLocator.getAppProvider().getAccount(), this.device.getSN(), bitmap);
            }

            this.coverChanged = false;
            this.device.setDevCoverMode(this.coverMode);
            String mode = DHChannel.CoverMode.auto.name();
            mode = this.coverMode == 1 ? DHChannel.CoverMode.custom.name():mode;
            // The cache receives the mode as its name, channel 0 and the device's current cover
            // path.
            ProviderLocator.getDeviceCacheManager().updateCoverMode(this.device.getSN(), "0", mode, this.device.getDevCoverPath());
            this.activity.finish();
        } else {
            this.view.showResultCode(StringRes.m0, result);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // S2 only shows progress here; id a opens dialog 1.
        if (id == IdRes.S2) {
            this.view.showProgress();
        } else if (id == IdRes.a) {
            this.view.showDialog(this.activity, 1);
        }

    }

    private void saveCoverMode(String coverPath, String coverMode) {
        ErrorHandler handler = new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                CoverModePresenter.this.view.hideProgress();
                // A what of 1 stores the mode on the device and closes without the cache write
                // that onDeviceInfoModified does. Any other value shows the m0 toast.
                if (msg.what == 1) {
                    CoverModePresenter.this.coverChanged = false;
                    CoverModePresenter.this.device.setDevCoverMode(CoverModePresenter.this.coverMode);
                    CoverModePresenter.this.activity.finish();
                } else {
                    CoverModePresenter.this.view.showToast(CoverModePresenter.this.activity.getString(StringRes.m0));
                }

            }
        };
        ProviderLocator.getDHChannelNetProvider().setCoverMode(this.device.getSN(), "0", coverPath, coverMode, handler);
    }
}
