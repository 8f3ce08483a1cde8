/*
 * Holds one OkHttpClient for the whole process, with connect, read and write timeouts of 15, 30
 * and 30 seconds, and builds upload requests for it. buildUploadRequest posts the given bytes as
 * an image/jpeg body to the URL. The caller runs that request with the client from getClient.
 */
package lib.mobile.app.resource.net.http;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The shared HTTP client for uploads, and the upload request: the bytes posted as a JPEG body.
 */
public final class HttpClientHelper {
    private static final MediaType JPEG = MediaType.parse("image/jpeg");
    /**
     * The field is volatile so that a thread skipping the lock sees a fully built client.
     */
    private static volatile OkHttpClient client;

    private HttpClientHelper() {
    }

    public static OkHttpClient getClient() {
        // Double-checked locking: the first check avoids taking the lock once the client exists.
        // The second check stops two threads that both saw null from each building a client.
        if (client == null) {
            synchronized (HttpClientHelper.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    public static Request buildUploadRequest(String url, byte[] data) {
        // The whole byte array becomes the body. MediaType.parse on the fixed "image/jpeg" string
        // yields the JPEG type.
        return new Request.Builder().url(url).post(RequestBody.create(JPEG, data)).build();
    }
}
