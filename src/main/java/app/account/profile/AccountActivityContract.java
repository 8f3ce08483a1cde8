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
}
