@file:JvmName("ImageLoaderKt")

package pl.norririo.library.photo_utils_library

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * Every request starts with DiskCacheStrategy.ALL. A later cacheStrategy call replaces it.
 */
internal fun RequestManager.execute(
    load: RequestManager.() -> RequestBuilder<Drawable>
) = load(this).apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
