/*
 * Swaps each response body for a ProgressResponseBody tagged with the request URL string.
 */
package com.lc.btl.image.impl.glide.progress

import okhttp3.Interceptor
import okhttp3.Response

class ProgressInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val url = request.url().toString()
        val body = response.body()
        // The non-null assertion throws when the response has no body.
        return response.newBuilder().body(ProgressResponseBody(url, body!!)).build()
    }

}
