/*
 * Counts bytes as a response body is read and passes them to the progress callback registered for
 * this URL. source() wraps the original source once in a ProgressSource. Each read there logs a
 * percentage and reports the running count against the total. When the count reaches the total,
 * the listener reference is dropped and the URL leaves the shared map.
 */
package com.lc.btl.image.impl.glide.progress

import android.util.Log
import com.lc.btl.image.impl.listener.LcImageListener
import com.lc.btl.image.impl.listener.listeners
import com.lc.btl.image.impl.listener.removeListener
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.Okio

class ProgressResponseBody(
    val url: String, val responseBody: ResponseBody
) : ResponseBody() {

    companion object

    /**
     * 下载进度监听接口
     */

    private var listener: LcImageListener? = listeners[url]

    private var source: BufferedSource? = null

    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override fun source(): BufferedSource? {
        if (source == null) {
            val progressSource = responseBody.source().let {
                // 转化成有进度的资源
                ProgressSource(it)
            }
            // This is kept, so repeated calls return one buffered source and no bytes are counted
            // twice.
            source = Okio.buffer(progressSource)
        }
        return source
    }

    inner class ProgressSource(source: Source) : ForwardingSource(source) {

        private var bytesRead = 0L
        private var percent = 0

        override fun read(sink: Buffer, byteCount: Long): Long {
            val bytes = super.read(sink, byteCount)
            val contentLength = responseBody.contentLength().let {
                // With an unknown length the total is taken as the bytes read once the stream ends.
                if (it < 0L && bytes == -1L) bytesRead else it
            }
            // When the length is unknown and the stream has not ended, bytes are only summed. For
            // example, reads of 100 and 200 give 300. At end of stream 300 becomes the total,
            // which gives 100 percent.
            if (contentLength < 0L) {
                bytesRead += bytes
                return bytes
            }
            if (bytes == -1L) {
                bytesRead = contentLength
            } else {
                bytesRead += bytes
            }
            // For example, with a length of 200 and 50 bytes read, this gives 25.
            val curPercent = (bytesRead * 100.0f / contentLength).toInt()
            Log.d("lc_image_progress: ", "download progress is ${curPercent}")
            listener?.progress?.let {
                it(bytesRead, contentLength)
            }
            if (listener != null) {
                // After the total is reached, later reads call no callback.
                if (bytesRead == contentLength) {
                    listener = null

                }
            }
            percent = curPercent
            // Once the body reaches 100 percent, the map no longer holds this URL. A new load of
            // the same URL needs a fresh registration.
            if (curPercent == 100) {
                removeListener(url)
            }
            return bytes
        }
    }
}
