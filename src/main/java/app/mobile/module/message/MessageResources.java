package app.mobile.module.message;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class MessageResources {

    private MessageResources() {
    }

    public static final int deviceLoadFailed = R.string.deviceLoadFailed;
    public static final int operationFailed = R.string.operationFailed;
    public static final int personalMessage = R.string.personalMessage;
    public static final int systemMessage = R.string.systemMessage;
    public static final int videoMessage = R.string.videoMessage;
}
