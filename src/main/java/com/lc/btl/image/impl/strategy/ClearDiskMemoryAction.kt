/*
 * Clears Glide's disk cache by launching the clear on the IO dispatcher, because Glide refuses
 * disk clearing on the main thread.
 */
package com.lc.btl.image.impl.strategy

import android.content.Context
import com.lc.btl.image.impl.glide.GlideApp
import kotlinx.coroutines.Dispatchers

class ClearDiskMemoryAction(
    private val strategy: GlideImageLoaderStrategy,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        with(strategy) {
            coroutineLaunch(Dispatchers.IO) { GlideApp.get(context).clearDiskCache() }
        }
    }
}
