/*
 * Loads an image into Glide's caches with no view attached, so a later display can reuse it.
 */
package com.lc.btl.image.impl.strategy

import android.content.Context
import com.lc.btl.image.impl.glide.GlideApp
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import image.options.toDrawable

class PreloadImageAction(
    private val context: Context, private val options: LCImageLoaderOptions, private val url: String?,
) : () -> Any {
    override fun invoke(): Any {
        return GlideApp.with(context).toDrawable(options)
            .load(if (url.isNullOrEmpty()) "lc_error_url" else url)
            .preload()
    }
}
