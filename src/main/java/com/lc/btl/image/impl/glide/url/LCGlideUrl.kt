/*
 * Glide URL model that carries a string address and an optional stream decoder, and uses the
 * address without its query as its cache key and identity.
 */
package com.lc.btl.image.impl.glide.url

import android.util.Log
import com.bumptech.glide.load.model.GlideUrl
import lib.image.core.support.ext.stream.decoder.StreamDecoder
import java.net.URL

/**
 * The parent gets a null URL; url and decoder have private setters, so only this class assigns
 * them.
 */
class LCGlideUrl protected constructor() : GlideUrl(null as URL?) {

    var url: String = ""
        private set(value) {
            field = value
        }

    var decoder: StreamDecoder? = null
        private set


    /**
     * 以去掉查询参数后的url作为缓存key
     */
    override fun getCacheKey(): String {
        var key = url
        try {
            // Everything from the first "?" is dropped, so "a.jpg?t=1" and "a.jpg?t=2" share one
            // cache entry.
            key = url.split("?")[0]
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Logs the hash of the key, which is also the value hashCode returns.
        Log.d("lc_image_LCGlideUrl: ", key.hashCode().toString())
        return key
    }

    override fun equals(other: Any?): Boolean {
        // Equal cache keys alone are not enough: headers must match too, while hashCode uses only
        // the key, so equal objects always share a hash.
        return if (other is LCGlideUrl) getCacheKey().equals(other.getCacheKey()) && headers == other.headers else false
    }

    override fun hashCode(): Int {
        return getCacheKey().hashCode()
    }

    override fun toString(): String {
        return getCacheKey()
    }

    companion object {
    }
}
