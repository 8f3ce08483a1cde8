/*
 * Makes the typed requests of this manager GlideRequestBuilder instances. The as override builds
 * one directly, bound to this manager and its context. asDrawable and asFile call the parent and
 * cast the result, which holds as long as the parent obtains its builders through as.
 */
package com.lc.btl.image.impl.glide

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.manager.Lifecycle
import com.bumptech.glide.manager.RequestManagerTreeNode
import java.io.File

/**
 * RequestManager whose requests are GlideRequestBuilder instances.
 */
class GlideRequestManager(
    glide: Glide, lifecycle: Lifecycle, treeNode: RequestManagerTreeNode, context: Context
) : RequestManager(glide, lifecycle, treeNode, context) {

    /**
     * Passing this makes the new builder belong to this manager, so its requests follow this
     * manager's lifecycle.
     */
    override fun <ResourceType> `as`(resourceClass: Class<ResourceType>): GlideRequestBuilder<ResourceType> {
        return GlideRequestBuilder(glide, this, resourceClass, context)
    }

    @Suppress("UNCHECKED_CAST")
    override fun asDrawable(): GlideRequestBuilder<Drawable> {
        return super.asDrawable() as GlideRequestBuilder<Drawable>
    }

    @Suppress("UNCHECKED_CAST")
    override fun asFile(): GlideRequestBuilder<File> {
        return super.asFile() as GlideRequestBuilder<File>
    }
}
