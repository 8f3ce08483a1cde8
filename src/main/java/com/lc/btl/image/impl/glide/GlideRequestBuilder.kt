/*
 * Narrows the return type of three load overloads so that chained calls keep the
 * GlideRequestBuilder type. Each override calls the RequestBuilder version and casts its result.
 * The cast relies on the parent returning a builder of this same class.
 */
package com.lc.btl.image.impl.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import java.io.File

/**
 * RequestBuilder whose load calls keep the GlideRequestBuilder type, so the extensions written
 * for it can follow them.
 */
@Suppress("UNCHECKED_CAST")
class GlideRequestBuilder<TranscodeType>(
    glide: Glide, requestManager: RequestManager, transcodeClass: Class<TranscodeType>, context: Context
) : RequestBuilder<TranscodeType>(glide, requestManager, transcodeClass, context) {

    /**
     * A null model is passed straight to RequestBuilder.load; this override adds no check of its
     * own.
     */
    override fun load(string: String?): GlideRequestBuilder<TranscodeType> {
        return super.load(string) as GlideRequestBuilder<TranscodeType>
    }

    override fun load(file: File?): GlideRequestBuilder<TranscodeType> {
        return super.load(file) as GlideRequestBuilder<TranscodeType>
    }

    override fun load(resourceId: Int?): GlideRequestBuilder<TranscodeType> {
        return super.load(resourceId) as GlideRequestBuilder<TranscodeType>
    }
}
