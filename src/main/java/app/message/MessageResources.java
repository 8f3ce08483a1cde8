package app.message;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class MessageResources {

    private MessageResources() {
    }

    public static final int LOAD_ERROR = R.string.LOAD_ERROR;
    public static final int OPERATION_ERROR = R.string.OPERATION_ERROR;
    public static final int channelLookupFailed = R.string.channelLookupFailed;
    public static final int channelNotFound = R.string.channelNotFound;
    public static final int operationFailed = R.string.operationFailed;
}
