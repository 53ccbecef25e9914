/*
 * Library-level disk caching choice, mapped one to one onto Glide's DiskCacheStrategy.
 */
package pl.norririo.library.photo_utils_library

import com.bumptech.glide.load.engine.DiskCacheStrategy

enum class PhotoCacheStrategy {
    ALL, NONE;

    internal fun toGlideCacheStrategy(): DiskCacheStrategy = when (this) {
        ALL -> DiskCacheStrategy.ALL
        NONE -> DiskCacheStrategy.NONE
    }
}
