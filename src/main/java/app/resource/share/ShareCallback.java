package app.resource.share;

import android.os.Handler;

/**
 * Receives the outcome of a share: a Message whose arg1 is the id of the string to show.
 */
public interface ShareCallback extends Handler.Callback {
}
