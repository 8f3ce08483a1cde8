/*
 * Holds optional callbacks for a load's failure, success and byte progress.
 */
package com.lc.btl.image.impl.listener

data class LcImageListener(
    var fail: ((url: Any?, e: Throwable?, errorCode: Int) -> Unit)? = null,
    var success: ((url: Any?, drawable: Any?) -> Unit)? = null,
    var progress: ((progress: Long, total: Long) -> Unit)? = null
)
