/*
 * Builds a drawable request for a string model with the given options. It returns the unstarted
 * builder for the caller to attach a target.
 */
package com.lc.btl.image.impl.strategy

import android.widget.ImageView
import com.lc.btl.image.impl.glide.GlideApp
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import image.options.toDrawable

class LoadImageAction(
    private val view: ImageView, private val options: LCImageLoaderOptions, private val url: String?
) : () -> Any {
    override fun invoke(): Any {
        val requestBuilder = GlideApp.with(view.context).toDrawable(options)
        // A null or empty url is replaced by the string "lc_error_url".
        return requestBuilder.load(if (url.isNullOrEmpty()) "lc_error_url" else url)
    }
}
