/*
 * Reports offline panorama storage. The size sums the files directly inside the panorama
 * FileProvider's directory. The counts come from multimedia rows of type PANORAMA, and an item
 * counts as cached when a file named by its id exists with a .jpg or .png extension.
 */
package pl.norririo.framework.treespot_framework.settings.offlineDataProviders

import java.io.File
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.settings.model.OfflineDataType
import pl.norririo.framework.core_treespot_framework.settings.offlineData.OfflineDataProvider
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_framework.repository.multimediaRepository.MultimediaRepository
import pl.norririo.library.file_manager_library.FileProvider

class PanoramaDataProvider : OfflineDataProvider {

    val provider: FileProvider = BaseTreespotApplication.fileSettings
        .getFileProvider(FileType.PANORAMA)

    /**
     * Runs a fresh query on each call and filters to PANORAMA in memory after loading all typed
     * multimedia.
     */
    private fun loadPanoramaMultimedia(): List<Multimedia> {
        return MultimediaRepository()
            .simpleGetAndConvertItems(
                MultimediaSqlBuilder()
                    .withType()
                    .buildSql(
                        onlyRowId = false
                    )
            ).filter {
                it.type == MultimediaType.PANORAMA
            }
    }

    override suspend fun loadSizeInMB(): Float {
        // Sums every top-level entry without matching ids and doesn't recurse, so a subfolder adds
        // only its own File.length, not its contents. A null listFiles gives 0.
        val bytes = File(provider.path)
            .listFiles()
            ?.sumOf {
                it.length()
            } ?: 0L

        return bytes / 1_048_576f
    }

    override suspend fun loadCachedFilesSize(): Int {
        return loadPanoramaMultimedia().sumBy {
            // An item stored as both .jpg and .png still counts once.
            if (provider.exists("${it.id}.jpg")
                || provider.exists("${it.id}.png")
            ) {
                1
            } else {
                0
            }
        }
    }

    override suspend fun loadTotalFilesSize(): Int {
        // Every PANORAMA row counts, whether or not its file exists.
        return loadPanoramaMultimedia().size
    }

    override val offlineDataType: OfflineDataType
        get() = OfflineDataType.PANORAMAS
}
