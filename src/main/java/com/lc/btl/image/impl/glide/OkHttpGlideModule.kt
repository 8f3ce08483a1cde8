/*
 * Glide app module that routes every GlideUrl-to-InputStream load through the OkHttp-based loader
 * factory, leaving other options at their defaults.
 */
package com.lc.btl.image.impl.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.lc.btl.image.impl.glide.factory.OkHttpGlideLoaderFactory
import java.io.InputStream

class OkHttpGlideModule : AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        // replace drops Glide's existing GlideUrl/InputStream loaders, so every such URL load goes
        // through OkHttpGlideLoaderFactory.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpGlideLoaderFactory())
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
    }

    /**
     * Returning false means Glide does not read modules declared in the manifest.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

}
