/*
 * Carries out the sharing contract with local means. Text goes to the system clipboard or to the
 * system share chooser, and the device share page is opened through ARouter. Withdrawing shares
 * runs one SaaS provider call in a BackgroundTask and posts the outcome to the caller's Handler.
 * No state is kept between calls, and initialize, release and exportToFile do nothing.
 */
package app.bridge;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.resource.share.ShareCallback;
import app.share.export.ShareExportContract;
import app.provider.ProviderLocator;
import lib.mobile.app.resource.task.BackgroundTask;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.share.UserInviteInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/apiModule/provider/ShareProvider")
public class ClipboardProvider implements ShareExportContract {

    @Override
    public void exportToShare(Context context, int type, int category, String sharedText, String payload, ShareCallback callback) {
        // Type, category, payload and callback are ignored: only sharedText is copied, and the
        // callback is not invoked here, so callers cannot wait on it.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(sharedText);
        // Confirms the copy with a short toast that uses the first string id in StringIds.
        Toast.makeText(context, context.getString(StringIds.stringIdFirst), Toast.LENGTH_SHORT).show();
    }
    /**
     * Copies text to the clipboard, like exportToShare does with its shared text.
     */
    @Override
    public void exportTextToShare(Context context, int type, int category, String title, String description, String text, ShareCallback callback) {
        // Passes text as the shared text and description as the payload, and drops title, so only
        // text reaches the clipboard.
        exportToShare(context, type, category, text, description, callback);
    }

    /**
     * Opens the sharing page of the device in the bundle ("device_id"), through the device
     * settings page.
     */
    @Override
    public void openShareRight(Bundle bundle) {
        // Works on a copy, so adding the setting type leaves the caller's bundle unchanged;
        // "device_id" and any other extras are carried over.
        Bundle extras = new Bundle(bundle);
        // The setting type travels as the ordinal of DEV_SHARE, not as its name.
        extras.putInt("DEVICE_SETTING_TYPE_PARAM", Constants.DeviceSettingType.DEV_SHARE.ordinal());
        ARouter.getInstance().build("/DHDeviceModule/activity/DeviceSettingActivity").with(extras).navigation();
    }

    /**
     * Withdraws the device's share from the users; message 1 when it succeeded.
     */
    @Override
    public void deleteShareUsers(final String deviceSn, final List<UserInviteInfo> users, Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Builds one ShareInfo per user and marks every one as an Email account, whatever
                // the user's own account type is.
                List<ShareInfo> shares = new ArrayList<>();
                for (UserInviteInfo user : users) {
                    ShareInfo share = new ShareInfo();
                    share.setAccount(user.getAccount());
                    share.setAccountType(UniAccountUniversalInfo.AccountType.Email.name());
                    shares.add(share);
                }
                // the owner's share delete (ShareDeviceDelete), as the share task's withdraw sends it
                boolean ok = ProviderLocator.getSaasProvider().sharePerUser(deviceSn, "", shares, 15000);
                // getHandler can return null, so it is read and checked before posting.
                Handler h = getHandler();
                if (h != null) {
                    // Success posts what=1, arg1=0; failure posts what=2, arg1=1. An exception
                    // from sharePerUser skips this and propagates out of execute instead.
                    h.obtainMessage(ok ? 1 : 2, ok ? 0 : 1, 0).sendToTarget();
                }
            }
        };
    }

    /**
     * Offers the text to the apps that can send it (the system share sheet).
     */
    @Override
    public void showShareWindow(FragmentActivity activity, View anchor, String text) {
        // Passing a null chooser title leaves the heading to the platform.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Needs an Activity to start the chooser; the anchor view is not used.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    @Override
    public void exportToFile(Context context, int category, int flag, String filename, String mime, String sharedLink, ShareCallback shareResultCallback) {
        //这里无需实现
    }

    @Override
    public void initialize(Context context) {

    }

    /**
     * Holds nothing to let go of.
     */
    @Override
    public void release() {
    }
}
