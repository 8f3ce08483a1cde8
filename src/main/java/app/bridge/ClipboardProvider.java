package app.bridge;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import app.resource.share.ShareCallback;
import app.share.export.ShareExportContract;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.common.Constants;

public class ClipboardProvider implements ShareExportContract {

    /**
     * Copies only sharedText to the clipboard. Type, category and payload are ignored, and the
     * callback is never invoked.
     */
    @Override
    public void exportToShare(Context context, int type, int category, String sharedText, String payload, ShareCallback callback) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(sharedText);
        // Toast text comes from StringIds.stringIdFirst.
        Toast.makeText(context, context.getString(StringIds.stringIdFirst), Toast.LENGTH_SHORT).show();
    }
    /**
     * Copies text to the clipboard, like exportToShare does with its shared text.
     */
    @Override
    public void exportTextToShare(Context context, int type, int category, String title, String description, String text, ShareCallback callback) {
        exportToShare(context, type, category, text, description, callback);
    }

    /**
     * Opens the sharing page of the device in the bundle ("device_id"), through the device
     * settings page.
     */
    @Override
    public void openShareRight(Bundle bundle) {
        Bundle extras = new Bundle(bundle);
        extras.putInt("DEVICE_SETTING_TYPE_PARAM", Constants.DeviceSettingType.DEV_SHARE.ordinal());
        ARouter.getInstance().build("/DHDeviceModule/activity/DeviceSettingActivity").with(extras).navigation();
    }

    @Override
    public void exportToFile(Context context, int category, int flag, String filename, String mime, String sharedLink, ShareCallback shareResultCallback) {
        //这里无需实现
    }

    @Override
    public void initialize(Context context) {

    }

}
