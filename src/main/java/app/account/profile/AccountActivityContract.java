/*
 * Declares, as a Provider, the calls other modules make into the account screens: opening or
 * loading the account page, help and agreement pages, third-party login and authorization checks
 * that take an Activity and return an int, and String lookups keyed by an int result code or type.
 * It fixes signatures only and holds no state.
 */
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
     * onActivityResultHandled, onActivityResult and handleActivityResult all take (requestCode,
     * resultCode, data), the order Activity.onActivityResult receives, so an Activity can forward
     * its own arguments unchanged.
     */
    void onActivityResultHandled(int requestCode, int resultCode, Intent data);

    String getAccountResultText(int resultCode);

    void loadAccountPage(Handler handler);

    void startAccountActivity(Context context);

    // Called by the modules.
    String getLoginInfo(int resultType);
    String getUserInfo(int resultType);
    void setCloudDecodeState(boolean enable, Handler handler);
    void getCloudDecodeState(Handler handler);
    int thirdPartyLogin(Activity activity, String cachePath);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    String getDeviceIdentifier(int resultType);
    String getValue(int resultType);
    String getUsername(int resultType);
    int verifyAuthorization(Activity activity, String cachePath);
    void handleActivityResult(int requestCode, int resultCode, Intent data);
    void goToAccountHelp(Activity activity);
    void showUserAgreement(Activity activity);
}
