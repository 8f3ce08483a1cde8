package app.resource.network.http;

import lib.mobile.app.resource.net.http.HttpClientHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The shared HTTP client and the upload request; see HttpClientHelper.
 */
public final class HttpHelper {
    private HttpHelper() {
    }

    public static OkHttpClient getClient() {
        return HttpClientHelper.getClient();
    }

    public static Request buildUploadRequest(String url, byte[] data) {
        return HttpClientHelper.buildUploadRequest(url, data);
    }
}
