/*
 * Wraps Glide behind the chainable PhotoRequest interface. Each load call runs the caller's lambda
 * against a RequestManager from Glide.with, via execute, which also sets disk caching to ALL, and
 * keeps the resulting RequestBuilder in one field. The cache, error, transition and placeholder
 * calls add options to that same builder and return the request. They must therefore come before
 * loadInto or get, which start the load either into an ImageView or as a suspended fetch of a
 * Bitmap.
 */
package pl.norririo.library.photo_utils_library

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object ImageLoader {
    /**
     * Binds the request to the given View through Glide.with(view), so Glide ties it to the
     * lifecycle around that view; the Context overload below is otherwise the same.
     */
    fun load(
        view: View,
        load: (RequestManager) -> RequestBuilder<Drawable>
    ): PhotoRequest {
        return object : PhotoRequest {
            /**
             * Built once when the request object is created; every chained call below adds options
             * to this one builder.
             */
            val glide = Glide.with(view).execute(load)
            override fun loadInto(imageView: ImageView) {
                // Starts the load with whatever options have been added to the builder so far.
                glide.into(imageView)
            }

            /**
             * Replaces the ALL disk strategy set by execute with the one mapped from
             * photoCacheStrategy.
             */
            override fun cacheStrategy(photoCacheStrategy: PhotoCacheStrategy): PhotoRequest {
                glide.addRequestOptions(photoCacheStrategy.toGlideCacheStrategy())
                return this
            }

            /**
             * Ids of zero or below are ignored by addError, so no error drawable is set for them.
             */
            override fun errorRes(errorRes: Int): PhotoRequest {
                glide.addRequestOptions(errorRes)
                return this
            }

            /**
             * Always asks for a cross-fade, since it passes crossFade = true.
             */
            override fun addTransition(): PhotoRequest {
                glide.addTransition(crossFade = true)
                return this
            }

            /**
             * Uses the View-bound overload, so the placeholder request follows this view's Glide
             * lifecycle.
             */
            override fun addPlaceholder(placeholderRes: Int): PhotoRequest {
                addPlaceholder(glide, view, placeholderRes)
                return this
            }

            /**
             * submit() runs the load detached from any ImageView. A failed load, or a drawable that
             * is no bitmap (an animated GIF), resumes with null instead of throwing.
             */
            override suspend fun get(): Bitmap? =
                suspendCoroutine { continuation ->
                    glide.listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            continuation.resume(null)
                            // Returning false leaves Glide's own failure handling in place after
                            // the coroutine has resumed.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // For example, a static JPEG decodes to a BitmapDrawable and yields
                            // its bitmap; any other Drawable subtype gives null.
                            val bitmap = (resource as? BitmapDrawable)?.bitmap
                            continuation.resume(bitmap)
                            return false
                        }
                    }).submit()
                }
        }
    }

    /**
     * Same chain as the View overload, but Glide.with(context) decides the lifecycle the requests
     * follow.
     */
    fun load(
        context: Context,
        load: (RequestManager) -> RequestBuilder<Drawable>
    ): PhotoRequest {
        return object : PhotoRequest {
            val glide = Glide.with(context).execute(load)
            override fun loadInto(imageView: ImageView) {
                glide.into(imageView)
            }

            override fun cacheStrategy(photoCacheStrategy: PhotoCacheStrategy): PhotoRequest {
                glide.addRequestOptions(photoCacheStrategy.toGlideCacheStrategy())
                return this
            }

            override fun errorRes(errorRes: Int): PhotoRequest {
                glide.addRequestOptions(errorRes)
                return this
            }

            override fun addTransition(): PhotoRequest {
                glide.addTransition(crossFade = true)
                return this
            }

            override fun addPlaceholder(placeholderRes: Int): PhotoRequest {
                addPlaceholder(glide, context, placeholderRes)
                return this
            }

            /**
             * Behaves like the View-bound get(): the suspended call resumes with the bitmap, or
             * with null on failure or on a non-bitmap drawable.
             */
            override suspend fun get(): Bitmap? =
                suspendCoroutine { continuation ->
                    glide.listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            continuation.resume(null)
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            val bitmap = (resource as? BitmapDrawable)?.bitmap
                            continuation.resume(bitmap)
                            return false
                        }
                    }).submit()
                }
        }
    }

    /**
     * Merges a RequestOptions holding only the disk strategy, so options already on the builder
     * stay as they are.
     */
    fun RequestBuilder<Drawable>.addRequestOptions(
        diskCacheStrategy: DiskCacheStrategy,
    ): RequestBuilder<Drawable> {
        apply(RequestOptions().diskCacheStrategy(diskCacheStrategy))
        return this
    }

    /**
     * Routes the resource id through addError, which skips ids that are not positive; for example,
     * 0 leaves the builder without an error drawable.
     */
    fun RequestBuilder<Drawable>.addRequestOptions(
        errorRes: Int,
    ): RequestBuilder<Drawable> {
        apply(RequestOptions().addError(errorRes))
        return this
    }

    /**
     * With crossFade false the builder is returned untouched, keeping Glide's default transition.
     */
    fun RequestBuilder<Drawable>.addTransition(crossFade: Boolean): RequestBuilder<Drawable> {
        if (crossFade) {
            transition(DrawableTransitionOptions.withCrossFade())
        }
        return this
    }

    /**
     * Loads the placeholder resource as a center-cropped thumbnail request that shows until the
     * main image arrives; a placeholderRes of 0 or less adds nothing. Differs from the overload
     * below only in taking a Context for Glide.with.
     */
    private fun addPlaceholder(
        requestBuilder: RequestBuilder<Drawable>,
        context: Context,
        placeholderRes: Int
    ): RequestBuilder<Drawable> {
        if (placeholderRes > 0) {
            val thumbnail = Glide.with(context)
                .load(placeholderRes)
                .apply(RequestOptions().centerCrop())
            requestBuilder.thumbnail(thumbnail)
        }
        return requestBuilder
    }

    private fun addPlaceholder(
        requestBuilder: RequestBuilder<Drawable>,
        view: View,
        placeholderRes: Int
    ): RequestBuilder<Drawable> {
        if (placeholderRes > 0) {
            val thumbnail = Glide.with(view)
                .load(placeholderRes)
                .apply(RequestOptions().centerCrop())
            requestBuilder.thumbnail(thumbnail)
        }
        return requestBuilder
    }

    /**
     * Sets the error drawable only for positive ids and returns the same options object through
     * apply.
     */
    private fun RequestOptions.addError(errorRes: Int) =
        apply {
            if (errorRes > 0) error(errorRes)
        }
}

/**
 * Shared by both load overloads: runs the caller's lambda on this manager, then sets
 * DiskCacheStrategy.ALL so both source data and transformed results are cached; a later
 * cacheStrategy call can replace it.
 */
internal fun RequestManager.execute(
    load: RequestManager.() -> RequestBuilder<Drawable>
) = load(this).apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
