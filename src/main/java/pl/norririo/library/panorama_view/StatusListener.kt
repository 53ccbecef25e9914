package pl.norririo.library.panorama_view

import android.graphics.drawable.Drawable

/**
 * Told, from the loading thread, whether the photo of a PanoramaView loaded.
 */
interface StatusListener {
    fun onSuccess(drawable: Drawable?)
    fun onError()
}
