/*
 * Chainable image request: each setter returns a PhotoRequest, then loadInto shows the image in a
 * view, or the suspending get returns it.
 */
package pl.norririo.library.photo_utils_library

import android.graphics.Bitmap
import android.widget.ImageView

interface PhotoRequest {
    fun cacheStrategy(photoCacheStrategy: PhotoCacheStrategy): PhotoRequest

    fun errorRes(errorRes: Int): PhotoRequest

    fun addPlaceholder(placeholderRes: Int): PhotoRequest

    fun addTransition(): PhotoRequest

    fun loadInto(imageView: ImageView)

    suspend fun get(): Bitmap?
}
