package app.account.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mm.android.mobilecommon.base.Provider;

public interface AccountActivityContract extends Provider {
    void setAccountBackground(boolean fromAutoLogin, Handler handler);

    int checkAccountPermission(Activity activity, String acount);

    /**
     * The parameters mirror Android's onActivityResult, where data can be null when no result
     * Intent was set.
     */
    void onActivityResultHandled(int requestCode, int resultCode, Intent data);

    /**
     * Maps a result code to display text.
     */
    String getAccountResultText(int resultCode);

    void loadAccountPage(Handler handler);

    void startAccountActivity(Context context);

    // Called by the modules.
    String getLoginInfo(int p0);
    String getUserInfo(int p0);
    void setCloudDecodeState(boolean p0, Handler p1);
    void getCloudDecodeState(Handler p0);
    int thirdPartyLogin(Activity p0, String p1);
    void onActivityResult(int p0, int p1, Intent p2);
    String getDeviceIdentifier(int p0);
    String getValue(int p0);
    String getUsername(int p0);
    int verifyAuthorization(Activity p0, String p1);
    void handleActivityResult(int p0, int p1, Intent p2);
    void goToAccountHelp(Activity p0);
    void showUserAgreement(Activity p0);
}
