/*
 * Downloads an image into Glide's file cache and hands the resulting File back through a shared
 * reference the caller reads after invoke returns.
 */
package com.lc.btl.image.impl.strategy

import android.content.Context
import android.util.Log
import com.lc.btl.image.impl.glide.GlideApp
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import image.options.addOptions
import java.io.File
import kotlin.jvm.internal.Ref

private const val TAG = "DownloadImageAction"

class DownloadImageAction(
    private val context: Context, private val url: String, private val options: LCImageLoaderOptions,
    private val path: Ref.ObjectRef<File?>
) : () -> Unit {
    override fun invoke() {
        try {
            GlideApp.with(context).let { requestManager ->
                path.element = requestManager.asFile().load(url)
                    .addOptions(options).submit().get()
            }
        } catch (e: Exception) {
            // On any failure the error is only logged, and path.element keeps its previous value.
            Log.e(TAG, e.toString())
        }
    }
}
