package app.device.request;

import android.content.Context;

import com.mm.android.mobilecommon.base.Provider;

/**
 * Requests are identified by a caller-chosen string ID. submitRequest does not return one, so
 * cancelRequest relies on the ID set through setRequestId.
 */
public interface DeviceRequestContract extends Provider {
    void setRequestId(String requestId);

    String getRequestId();

    void bindRequestContext(Context context);

    void unbindRequestContext(Context context);

    void submitRequest(String url, String body);

    void cancelRequest(String requestId);

    // Called by the modules.
    void logEvent(String p0, String p1);
    void onEvent(String p0, String p1);
    void reportEvent(String p0, String p1);
    void recordEvent(String p0, String p1);
    void onPageEnd(String p0);
    void onPageStart(String p0);
    void trackEvent(String p0, String p1);
    void onPagePause(Context p0);
    void onPageResume(Context p0);
    void onActivityPause(Context p0);
    void onActivityResume(Context p0);
}
