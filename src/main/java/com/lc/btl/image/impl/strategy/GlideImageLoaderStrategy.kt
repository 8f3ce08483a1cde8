/*
 * Runs actions on a chosen dispatcher for the action classes. Each call gets a new scope, and no
 * Job is returned.
 */
package com.lc.btl.image.impl.strategy

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GlideImageLoaderStrategy {

    companion object

    /**
     * 协程启动
     */
    fun coroutineLaunch(
        dispatcher: CoroutineContext, action: () -> Unit
    ) {
        CoroutineScope(dispatcher).launch { action() }
    }
}
