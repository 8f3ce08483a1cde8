package com.lc.btl.image.impl.glide.fetcher

import android.util.Log
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.util.ContentLengthInputStream
import com.lc.btl.image.impl.glide.url.LCGlideUrl
import com.lc.btl.image.impl.listener.LcImageErrorCode
import com.lc.btl.image.impl.listener.listeners
import image.stream.DecodingStreams
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class OkHttpFetcher(private val client: OkHttpClient, private val url: GlideUrl) : DataFetcher<InputStream> {
    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    /**
     * The HTTP branches declare a local val named stream, so this field is set only for local
     * files.
     */
    private var stream: InputStream? = null
    /**
     * Set on both HTTP paths, including non-successful responses, so cleanup can close the body.
     */
    private var responseBody: ResponseBody? = null

    /**
     * Only an IOException from closing the stream is swallowed, so the body is still closed after
     * it.
     */
    override fun cleanup() {
        try {
            stream?.close()
        } catch (e: IOException) {
            // Ignored
        }
        responseBody?.close()
    }

    override fun cancel() {
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        try {
            val lcUrl = url

            if (lcUrl is LCGlideUrl) {
                if (lcUrl.url.startsWith("file://")) {
                    val file = File(lcUrl.url.replace("file://",""))
                    if (file.exists()) {
                        val input = FileInputStream(file);
                        stream = input
                        if (lcUrl.decoder != null) {
                            // 存在解密操作
                            callback.onDataReady(DecodingStreams.decode(input, lcUrl.decoder!!))
                        } else {
                            // 不存在解密
                            callback.onDataReady(input)
                        }
                    } else {
                        // Caught by the outer catch, which notifies the listener and calls
                        // onLoadFailed.
                        throw IOException("file not found: " + file.path)
                    }
                } else {
                    val requestBuilder = Request.Builder().url(lcUrl.url)

                    // Headers come from GlideUrl's headers, which the request adds one by one.
                    for ((key, value) in lcUrl.headers) {
                        requestBuilder.addHeader(key, value)
                    }

                    Log.d("lc_image_okhttp: ", "loading data")

                    val request = requestBuilder.build()
                    val response: Response
                    try {
                        // execute blocks the calling thread until the response arrives or the call
                        // fails.
                        response = client.newCall(request).execute()
                    } catch (e: IOException) {
                        // Listeners are looked up by the exact url string, query included.
                        val imageListener = listeners[lcUrl.url]
                        imageListener?.fail?.invoke(this.url, e, LcImageErrorCode.DownLoadError.code)

                        // Reported here and not rethrown, so the listener hears of it once.
                        callback.onLoadFailed(e)
                        return
                    }

                    val body: ResponseBody? = response.body()
                    responseBody = body
                    // OkHttp counts codes 200 to 299 as successful.
                    if (response.isSuccessful) {
                        if (body != null) {
                            val contentLength = body.contentLength()
                            // contentLength is -1 when the server sends no length; the wrapper
                            // checks the bytes read against it only when it is known.
                            val stream = ContentLengthInputStream.obtain(body.byteStream(), contentLength)
                            if (lcUrl.decoder != null) {
                                // 存在解密操作
                                callback.onDataReady(DecodingStreams.decode(stream, lcUrl.decoder!!))
                            } else {
                                // 不存在解密
                                callback.onDataReady(stream)
                            }
                        } else {
                            // A successful response without a body hands null to Glide instead of
                            // failing.
                            callback.onDataReady(null)
                        }
                    } else {
                        val e = IOException("request failed with code " + response.code())
                        // The response is closed before reporting, since this branch returns
                        // without handing the body on.
                        response.close()

                        val imageListener = listeners[lcUrl.url]
                        imageListener?.fail?.invoke(this.url, e, LcImageErrorCode.DownLoadError.code)

                        callback.onLoadFailed(e)
                        return
                    }
                }


            } else {
                // Plain GlideUrl path: no file handling, no decoder and no listener.
                val requestBuilder = Request.Builder().url(url.toStringUrl())
                for ((key, value) in url.headers) {
                    requestBuilder.addHeader(key, value)
                }

                Log.d("lc_image_okhttp: ", "loading data")

                val request = requestBuilder.build()
                val response: Response = client.newCall(request).execute()
                val body: ResponseBody? = response.body()
                responseBody = body

                if (response.isSuccessful) {
                    if (body != null) {
                        val contentLength = body.contentLength()

                        val stream = ContentLengthInputStream.obtain(body.byteStream(), contentLength)
                        callback.onDataReady(stream)
                    } else {
                        callback.onDataReady(null)
                    }
                } else {
                    // Caught below; because url is not an LCGlideUrl, only onLoadFailed is called.
                    throw IOException("request failed with code " + response.code())
                }
            }
        } catch (e: Exception) {
            // Remaining exceptions end here and are not rethrown; only LCGlideUrl loads notify a
            // listener, always with DownLoadError.
            e.printStackTrace()
            if (url is LCGlideUrl){
                val lcUrl = url
                val imageListener = listeners[lcUrl.url]
                imageListener?.fail?.invoke(this.url, e, LcImageErrorCode.DownLoadError.code)
            }

            Log.d("lc_image_okhttp: ", "图片转流失败")
            callback.onLoadFailed(e)
        }
    }


    companion object {
    }
}
