/*
 * Global registry of listeners keyed by URL string, read by ProgressResponseBody.
 */
package com.lc.btl.image.impl.listener

val listeners = HashMap<String, LcImageListener>()

fun removeListener(url: String) {
    listeners.remove(url)
}
