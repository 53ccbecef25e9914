package pl.norririo.framework.core_treespot_framework.settings.offlineData.photo

import android.content.Context
import com.bumptech.glide.Glide
import pl.norririo.framework.core_treespot_framework.settings.model.OfflineDataType
import pl.norririo.framework.core_treespot_framework.settings.offlineData.OfflineDataProvider

/**
 * Offline photos live in the image loader's disk cache: total is every URL the providers name,
 * cached those the cache holds.
 */
class OfflinePhotoDataProvider(
    private val context: Context,
    private val photoDataProviders: List<PhotoDataProvider>
) : OfflineDataProvider {

    override val offlineDataType = OfflineDataType.PHOTOS

    override suspend fun loadSizeInMB(): Float =
        (Glide.getPhotoCacheDir(context)?.walkTopDown()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L) / 1_048_576f

    override suspend fun loadCachedFilesSize(): Int = loadUrls().count { url ->
        try {
            Glide.with(context).downloadOnly().load(url).onlyRetrieveFromCache(true).submit().get()
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun loadTotalFilesSize(): Int = loadUrls().size

    suspend fun loadUrls(): List<String> = photoDataProviders.flatMap { it.loadUrls() }

    /** Empties the disk cache; blocks, so call it off the main thread. */
    fun clear() {
        Glide.get(context).clearDiskCache()
    }
}
