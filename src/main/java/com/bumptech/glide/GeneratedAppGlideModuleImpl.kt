/*
 * Glide loads this class by name at start-up and routes its setup through it. Options and
 * component registration are passed to a single OkHttpGlideModule, and manifest parsing is left to
 * that module's setting. No modules are excluded. The factory handed back builds a
 * GlideRequestManager for every request manager, which is what lets GlideApp.with cast the result
 * of Glide.with.
 */
package com.bumptech.glide

import android.content.Context
import com.bumptech.glide.manager.Lifecycle
import com.bumptech.glide.manager.RequestManagerRetriever
import com.bumptech.glide.manager.RequestManagerTreeNode
import com.lc.btl.image.impl.glide.GlideRequestManager
import com.lc.btl.image.impl.glide.OkHttpGlideModule

/**
 * The class Glide looks up by name at start-up (what its annotation processor writes for an
 * AppGlideModule): it applies OkHttpGlideModule and makes every request manager a
 * GlideRequestManager, as GlideApp expects.
 */
@Suppress("unused")
internal class GeneratedAppGlideModuleImpl(context: Context) : GeneratedAppGlideModule() {
    /**
     * One delegate instance serves both applyOptions and registerComponents, so the options and
     * the registrations come from the same module.
     */
    private val appGlideModule = OkHttpGlideModule()

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        appGlideModule.applyOptions(context, builder)
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        appGlideModule.registerComponents(context, glide, registry)
    }

    override fun isManifestParsingEnabled(): Boolean {
        // Whether Glide also reads modules declared in the manifest is decided by the delegate's
        // own flag.
        return appGlideModule.isManifestParsingEnabled
    }

    override fun getExcludedModuleClasses(): Set<Class<*>> {
        // An empty set means no module class is skipped.
        return emptySet()
    }

    override fun getRequestManagerFactory(): RequestManagerRetriever.RequestManagerFactory {
        return object : RequestManagerRetriever.RequestManagerFactory {
            override fun build(
                glide: Glide, lifecycle: Lifecycle, treeNode: RequestManagerTreeNode, context: Context
            ): RequestManager {
                // Every manager this factory makes is a GlideRequestManager, so the cast in
                // GlideApp.with holds for managers built here.
                return GlideRequestManager(glide, lifecycle, treeNode, context)
            }
        }
    }
}
