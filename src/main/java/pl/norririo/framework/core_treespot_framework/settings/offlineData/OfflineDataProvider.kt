package pl.norririo.framework.core_treespot_framework.settings.offlineData

import pl.norririo.framework.core_treespot_framework.settings.model.OfflineDataType

/**
 * Tells how much of one kind of offline data is on the device.
 */
interface OfflineDataProvider {
    val offlineDataType: OfflineDataType

    suspend fun loadSizeInMB(): Float

    /** How many of the files are on the device. */
    suspend fun loadCachedFilesSize(): Int

    /** How many files there are to download. */
    suspend fun loadTotalFilesSize(): Int
}
