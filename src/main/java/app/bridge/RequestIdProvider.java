/*
 * Builds request ids by hashing a string made of a fixed prefix, the account expiry time, the
 * device MAC address, the current time and a shared counter, and returns the hex form of the
 * digest. The statistics and page-lifecycle calls forward to request hooks that do nothing. Only
 * initialize, which stores the context, and getRequestId have any effect.
 */
package app.bridge;

import android.content.Context;

import app.device.request.DeviceRequestContract;
import app.provider.ProviderLocator;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.DeviceUtils;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.HexUtils;
import com.mm.android.mobilecommon.utils.Logger2;

@Route(path = "/apiModule/provider/StatisticsProvider")
public class RequestIdProvider implements DeviceRequestContract {

    Context context;

    @Override
    public void initialize(Context tempContext) {
        this.context = tempContext;
    }

    @Override
    public String getRequestId() {
        String deviceId = "";
        long counter;
        // Increments under the class lock, so concurrent callers here never read the same counter
        // value, and two ids from the same millisecond still differ.
        synchronized (RequestIdProvider.class) {
            counter = ++LCConfiguration.maxRetryCount;
        }
        String macAddress = "";
        // A failed MAC lookup is logged and leaves that part empty; the id is still built.
        try {
            macAddress = DeviceUtils.getMacAddress();
        } catch (Exception e) {
            Logger2.log("acmecorp", "macAddress get fail");
        }
        // 账号、MAC地址、时间戳和计数器拼接后做摘要，转成十六进制作为请求ID
        String url = "public-cloud-request" +
                ProviderLocator.getAccountProvider().getExpireTime() +
                macAddress +
                System.currentTimeMillis() +
                counter;

        // Logs the whole pre-hash string together with the thread id.
        Logger2.logJoined("cacheLog", "_", RequestIdProvider.class.getSimpleName(), Thread.currentThread().getId(), url);

        byte[] digest = CryptoUtils.digest(url.getBytes());
        // If the digest is null, the empty deviceId string is returned in its place.
        return digest != null ? HexUtils.bytesToHex(digest) : deviceId;
    }

    @Override
    public void cancelRequest(String tempDeviceId) {

    }

    @Override
    public void bindRequestContext(Context tempContext) {

    }

    @Override
    public void unbindRequestContext(Context tempContext) {

    }

    @Override
    public void submitRequest(String deviceId, String result) {

    }

    @Override
    public void setRequestId(String tempDeviceId) {

    }

    @Override
    public void release() {
    }

    // The statistics calls of the modules, under their names: they go to the request hooks above.

    @Override
    public void logEvent(String eventId, String label) {
        // Each event method ends in submitRequest, which is empty, so events are dropped.
        submitRequest(eventId, label);
    }

    @Override
    public void onEvent(String eventId, String label) {
        submitRequest(eventId, label);
    }

    @Override
    public void reportEvent(String eventId, String label) {
        submitRequest(eventId, label);
    }

    @Override
    public void recordEvent(String eventId, String label) {
        submitRequest(eventId, label);
    }

    @Override
    public void trackEvent(String eventId, String label) {
        submitRequest(eventId, label);
    }

    @Override
    public void onPageStart(String page) {
        // Page start and end reach setRequestId and cancelRequest, both of which do nothing.
        setRequestId(page);
    }

    @Override
    public void onPageEnd(String page) {
        cancelRequest(page);
    }

    @Override
    public void onPageResume(Context context) {
        bindRequestContext(context);
    }

    @Override
    public void onActivityResume(Context context) {
        bindRequestContext(context);
    }

    @Override
    public void onPagePause(Context context) {
        unbindRequestContext(context);
    }

    @Override
    public void onActivityPause(Context context) {
        unbindRequestContext(context);
    }
}
