/*
 * Holds photos handed over by one caller until another takes them; reading returns a copy and
 * empties the store.
 */
package pl.norririo.library.photopager.model

import pl.norririo.library.photo_utils_library.Photo

internal object SaveCache {

    private val files: MutableList<Photo> = mutableListOf()

    fun putToCache(files: List<Photo>) {
        this.files.addAll(files)
    }

    fun getFromCache(): List<Photo> = mutableListOf<Photo>().apply {
        addAll(files)
        files.clear()
    }

}
