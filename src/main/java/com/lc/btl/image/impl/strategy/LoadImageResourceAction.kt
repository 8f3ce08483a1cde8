/*
 * Loads a drawable resource into the view and starts the request at once. Unlike the other load
 * actions, it applies addOptions and calls into itself.
 */
package com.lc.btl.image.impl.strategy

import android.widget.ImageView
import com.lc.btl.image.impl.glide.GlideApp
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import image.options.addOptions
import image.options.toDrawable

class LoadImageResourceAction(
    private val view: ImageView, private val options: LCImageLoaderOptions,
    private val resourceId: Int
) : () -> Any {
    override fun invoke(): Any {
        return GlideApp.with(view.context).toDrawable(options)
            .load(resourceId).addOptions(options).into(view)
    }
}
