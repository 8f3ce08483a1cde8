/*
 * Glide factory that hands out the OkHttp-backed GlideUrl loader.
 */
package com.lc.btl.image.impl.glide.factory

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.lc.btl.image.impl.glide.loader.GlideOkHttpLoader
import java.io.InputStream

class OkHttpGlideLoaderFactory : ModelLoaderFactory<GlideUrl, InputStream> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> {
        // Each call builds a new GlideOkHttpLoader; multiFactory is not used.
        return GlideOkHttpLoader()
    }
    override fun teardown() {
        // Do nothing.
    }
}
