/*
 * Clears Glide's memory cache by launching the clear on the main dispatcher, where Glide requires
 * memory clearing to run.
 */
package com.lc.btl.image.impl.strategy

import android.content.Context
import com.lc.btl.image.impl.glide.GlideApp
import kotlinx.coroutines.Dispatchers

class ClearCacheMemoryAction(
    private val strategy: GlideImageLoaderStrategy,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        with(strategy) {
            coroutineLaunch(Dispatchers.Main) { GlideApp.get(context).clearMemory() }
        }
    }
}
