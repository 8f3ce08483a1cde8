package app.device.util2;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

public class PushUtils {

    public static boolean isGooglePlayAvailable(Context context) {
        GoogleApiAvailability gooleApi = GoogleApiAvailability.getInstance();
        int code = gooleApi.isGooglePlayServicesAvailable(context);
        // Any result other than SUCCESS, including states that need an update, counts as
        // unavailable.
        return code == ConnectionResult.SUCCESS;
    }

    public static boolean isSaasPushStrategy(Context applicationContext) {
        PreferenceHelper prfHelper = PreferenceHelper.getInstance(applicationContext);
        int pushStg = prfHelper.getInt("SAAS_PUSH_STRATEGY");
        // Only a stored value of 0 counts as this strategy.
        return pushStg == 0;
    }

    public static boolean isUserPushStrategy(Context applicationContext) {
        PreferenceHelper prfHelper = PreferenceHelper.getInstance(applicationContext);
        int pushStg = prfHelper.getInt("USER_PUSH_STRATEGY");
        return pushStg == 0;
    }

    public static void setSaasPushStrategy(Context applicationContext, int strategy) {
        Logger2.log("PushStrategy", "cache pushType:Fcm");
        PreferenceHelper prfHelper = PreferenceHelper.getInstance(applicationContext);
        prfHelper.putInt("SAAS_PUSH_STRATEGY", strategy);
    }

    /**
     * Enabling push stores 0 and disabling stores 1, which matches isUserPushStrategy reading 0 as
     * true.
     */
    public static void setUserPushStrategy(Context applicationContext, boolean bPush) {
        PreferenceHelper prfHelper = PreferenceHelper.getInstance(applicationContext);
        int iStrage = 0;
        if (bPush) {
            iStrage = 0;
        } else {
            iStrage = 1;
        }
        prfHelper.putInt("USER_PUSH_STRATEGY", iStrage);
    }

    // The strategies above under the names their callers use.

    /** The server pushes through FCM (see isSaasPushStrategy). */
    public static boolean needsFcmCheck(Context applicationContext) {
        return isSaasPushStrategy(applicationContext);
    }

    /** The server pushes through FCM (see isSaasPushStrategy). */
    public static boolean isSaasFcmStrategy(Context applicationContext) {
        return isSaasPushStrategy(applicationContext);
    }

    /** The user allows FCM push (see isUserPushStrategy). */
    public static boolean isFcmEnabled(Context applicationContext) {
        return isUserPushStrategy(applicationContext);
    }

    /** The user allows FCM push (see isUserPushStrategy). */
    public static boolean isUserFcmStrategy(Context applicationContext) {
        return isUserPushStrategy(applicationContext);
    }

    /** The user allows FCM push (see isUserPushStrategy). */
    public static boolean isGooglePushEnabled(Context applicationContext) {
        return isUserPushStrategy(applicationContext);
    }

    /**
     * Stores the server's push type: "fcm" (any case) as strategy 0, anything else as 1.
     */
    public static void savePushType(Context applicationContext, String pushType) {
        setSaasPushStrategy(applicationContext, "fcm".equalsIgnoreCase(pushType) ? 0 : 1);
    }
}
