package com.lc.btl.image.impl.glide

import android.content.Context
import com.bumptech.glide.Glide

/**
 * Entry point of the typed request API: the request managers Glide hands out are
 * GlideRequestManager instances, made by the factory that GeneratedAppGlideModuleImpl installs.
 */
object GlideApp {

    @JvmStatic
    fun get(context: Context): Glide {
        return Glide.get(context)
    }

    @JvmStatic
    fun with(context: Context): GlideRequestManager {
        return Glide.with(context) as GlideRequestManager
    }
}
