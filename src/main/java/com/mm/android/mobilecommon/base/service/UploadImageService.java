/*
 * Uploads one image per intent and reports the server's reply by local broadcast. onHandleIntent
 * reads the file path and URL extras, decodes the file, passes the bitmap through
 * FileUriUtils.adjustBitmap and compresses it to JPEG. It then runs the upload call synchronously
 * on the service's worker thread. readStream reads the body into bytes and sendResult broadcasts
 * it; a failure during the call or the body read broadcasts an empty string instead. The broadcast
 * manager is obtained in onCreate, which runs before any intent is handled.
 */
package com.mm.android.mobilecommon.base.service;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.resource.network.http.HttpHelper;

import com.mm.android.mobilecommon.utils.FileUriUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

public class UploadImageService extends IntentService {
    private LocalBroadcastManager broadcastManager;

    public UploadImageService() {
        super("ImageUploadService");
    }

    private Bitmap prepareBitmap(Bitmap source) {
        return FileUriUtils.adjustBitmap(source);
    }

    private byte[] toJpegBytes(Bitmap image) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 is the top of the 0–100 JPEG scale, so this favours image fidelity over
        // upload size.
        image.compress(format, 100, stream);
        try {
            // A ByteArrayOutputStream keeps its buffer after close, so toByteArray below still
            // returns the compressed data.
            stream.flush();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream.toByteArray();
    }

    private static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Stops at end of stream.
        while (true) {
            // read returns -1 at end of stream; any other count, including a short final chunk,
            // copies exactly that many bytes.
            int length = inStream.read(buffer);
            if (length == -1) {
                break;
            } else {
                outStream.write(buffer, 0, length);
            }
        }
        outStream.close();
        // Closing the input here also closes the response body stream the caller passed in.
        inStream.close();
        return outStream.toByteArray();
    }

    private void sendResult(String result) {
        Intent intent = new Intent("IMG_UPLOAD_ACTION");
        intent.putExtra("DATA_RESPONSE", result);
        this.broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String uploadUrl = intent.getStringExtra("UPLOAD_URL");
        byte[] imageBytes = toJpegBytes(prepareBitmap(BitmapFactory.decodeFile(intent.getStringExtra("IMAGE_PATH"))));
        String responseStr;
        Call call = HttpHelper.getClient().newCall(HttpHelper.buildUploadRequest(uploadUrl, imageBytes));
        Response response = null;
        try {
            response = call.execute();
            // new String without a charset decodes the body with the platform default charset.
            responseStr = new String(readStream(response.body().byteStream()));
        } catch (IOException e) {
            e.printStackTrace();
            if (response != null) {
                response.close();
            }
            sendResult("");
            return;
        } catch (Throwable th) {
            if (response != null) {
                response.close();
            }
            sendResult("");
            throw th;
        }
        // On success the response is closed only after the whole body has been read into memory.
        response.close();
        sendResult(responseStr);
    }
}
