package com.lc.btl.image.impl.listener

/**
 * Error codes passed to LcImageListener.fail.
 */
enum class LcImageErrorCode(val code: Int) {
    DownLoadError(1)
}
