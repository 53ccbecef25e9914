/*
 * Reports offline map storage as the byte total of every file under the map FileProvider's
 * directory, including subfolders, converted to megabytes. Both file counts are always 0.
 */
package pl.norririo.framework.treespot_framework.settings.offlineDataProviders

import java.io.File
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.settings.model.OfflineDataType
import pl.norririo.framework.core_treespot_framework.settings.offlineData.OfflineDataProvider
import pl.norririo.library.file_manager_library.FileProvider

class OfflineMapDataProvider : OfflineDataProvider {
    val provider: FileProvider = BaseTreespotApplication.fileSettings
        .getFileProvider(FileType.MAP)

    override suspend fun loadSizeInMB(): Float {
        val totalBytesSum = folderSize(File(provider.path))
        // Dividing by 1,048,576 turns bytes into megabytes, so 5,242,880 bytes gives 5.0.
        return  totalBytesSum / 1_048_576f
    }

    /**
     * Walks the tree depth-first, adding file lengths and recursing into directories. A null
     * listFiles, such as for a missing folder, counts as 0.
     */
    private fun folderSize(directory: File): Long {
        return directory.listFiles()?.sumOf {
            if (it.isFile) it.length() else folderSize(directory = it)
        } ?: 0
    }

    override val offlineDataType: OfflineDataType
        get() = OfflineDataType.MAP

    override suspend fun loadCachedFilesSize(): Int {
        return 0
    }

    override suspend fun loadTotalFilesSize(): Int {
        return 0
    }
}
