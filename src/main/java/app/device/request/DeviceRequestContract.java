/*
 * Declares, as a Provider, a request handle with a settable id, Context binding, submit and
 * cancel, plus event and page-lifecycle reporting hooks for other modules.
 */
package app.device.request;

import android.content.Context;

import com.mm.android.mobilecommon.base.Provider;

public interface DeviceRequestContract extends Provider {
    void setRequestId(String requestId);

    String getRequestId();

    void bindRequestContext(Context context);

    void unbindRequestContext(Context context);

    void submitRequest(String url, String body);

    void cancelRequest(String requestId);

    // Called by the modules.
    void logEvent(String eventId, String label);
    /**
     * logEvent, onEvent, reportEvent, recordEvent and trackEvent all take (eventId, label) as two
     * Strings, so a swapped pair compiles.
     */
    void onEvent(String eventId, String label);
    void reportEvent(String eventId, String label);
    void recordEvent(String eventId, String label);
    void onPageEnd(String page);
    void onPageStart(String page);
    void trackEvent(String eventId, String label);
    void onPagePause(Context context);
    void onPageResume(Context context);
    void onActivityPause(Context context);
    void onActivityResume(Context context);
}
