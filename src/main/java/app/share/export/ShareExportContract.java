package app.share.export;

import android.os.Handler;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import com.mm.android.mobilecommon.entity.share.UserInviteInfo;
import java.util.List;

import android.os.Bundle;

import android.content.Context;

import app.resource.share.ShareCallback;
import com.mm.android.mobilecommon.base.Provider;

public interface ShareExportContract extends Provider {
    /**
     * format and quality are plain ints, and rotation is a String. The outcome arrives through
     * ShareCallback, not a return value.
     */
    void exportToFile(Context context, int format, int quality, String outputDir, String fileName, String rotation, ShareCallback callback);

    void exportToShare(Context context, int format, int quality, String title, String url, ShareCallback callback);

    void exportTextToShare(Context context, int format, int quality, String title, String url, String text, ShareCallback callback);

    // Called by the modules.
    void openShareRight(Bundle bundle);
    void deleteShareUsers(String deviceSn, List<UserInviteInfo> users, Handler handler);
    void showShareWindow(FragmentActivity activity, View anchor, String text);
}
