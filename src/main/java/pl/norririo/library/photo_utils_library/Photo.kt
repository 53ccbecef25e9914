/*
 * Describes where an image comes from, as one of three parcelable kinds: a URL string, a file, or
 * a resource id. Each kind builds a PhotoRequest through ImageLoader, bound to either a View or a
 * Context, by passing in a block that loads its own source. The builder settings from PhotoRequest
 * can then be chained before loading.
 */
package pl.norririo.library.photo_utils_library

import android.content.Context
import android.graphics.Bitmap
import android.os.Parcelable
import android.view.View

import kotlinx.android.parcel.Parcelize

sealed class Photo : Parcelable {
    abstract fun load(view: View): PhotoRequest

    abstract fun load(context: Context): PhotoRequest

    /**
     * Each kind checks validity in its own way: a Url needs non-empty text, a File must exist on
     * disk at call time, and a Resource needs an id above zero.
     */
    abstract fun isValid(): Boolean

    /**
     * Suspends until the Context-bound request yields a bitmap or null; no placeholder or cache
     * options can be set on this path.
     */
    suspend fun get(context: Context): Bitmap? {
        return load(context).get()
    }

    @Parcelize
    class Url(val url: String) : Photo() {
        override fun load(view: View): PhotoRequest = ImageLoader.load(view) { it.load(url) }

        override fun load(context: Context): PhotoRequest = ImageLoader.load(context) { it.load(url) }

        override fun isValid() = url.isNotEmpty()
    }

    @Parcelize
    class File(val file: java.io.File) : Photo() {
        override fun load(view: View): PhotoRequest = ImageLoader.load(view) { it.load(file) }

        override fun load(context: Context): PhotoRequest = ImageLoader.load(context) { it.load(file) }

        override fun isValid() = file.exists()
    }

    @Parcelize
    class Resource(val resource: Int) : Photo() {
        override fun load(view: View): PhotoRequest = ImageLoader.load(view) { it.load(resource) }

        override fun load(context: Context): PhotoRequest = ImageLoader.load(context) { it.load(resource) }

        override fun isValid() = resource > 0
    }
}
