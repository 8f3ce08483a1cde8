package app.mobile.common.utils.error;

import com.mm.android.easy4ip.Easy4ipApplication;

/**
 * The text for an error code, read with the application's resources; see
 * app.resource.ErrorCodeHelper for the codes.
 */
public final class ErrorCodeHelper {
    private ErrorCodeHelper() {
    }

    public static String getErrorMessage(int errorCode) {
        return app.resource.ErrorCodeHelper.getErrorMessage(errorCode, Easy4ipApplication.getInstance());
    }

    public static String getErrorMessageRes(int errorCode) {
        return getErrorMessage(errorCode);
    }
}
