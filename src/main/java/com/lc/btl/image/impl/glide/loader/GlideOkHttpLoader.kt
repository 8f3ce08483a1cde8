/*
 * Supplies Glide with a loader that fetches GlideUrl models as an InputStream through OkHttp. Each
 * client carries a ProgressInterceptor, so every response body can report download progress for
 * its URL.
 */
package com.lc.btl.image.impl.glide.loader

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import com.lc.btl.image.impl.glide.fetcher.OkHttpFetcher
import com.lc.btl.image.impl.glide.progress.ProgressInterceptor
import java.io.InputStream
import okhttp3.OkHttpClient

class GlideOkHttpLoader : ModelLoader<GlideUrl, InputStream> {

    // Every load gets its own client that reports download progress
    override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
         // The cache key wraps the GlideUrl itself, so cache identity follows GlideUrl equality.
         return ModelLoader.LoadData(ObjectKey(model), OkHttpFetcher(OkHttpClient.Builder().apply {
             addInterceptor(ProgressInterceptor())
         }.build(), model))
    }

    /**
     * Returning true makes this loader accept every GlideUrl it is offered.
     */
    override fun handles(model: GlideUrl): Boolean {
        return true
    }
}
