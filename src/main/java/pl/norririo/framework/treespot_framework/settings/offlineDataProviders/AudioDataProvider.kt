/*
 * Reports how much audio-guide data is stored offline. Each method loads all typed multimedia
 * rows, keeps only SOUND items, and matches them to files named by id with an .mp3 extension in
 * the audio FileProvider's directory. From this it produces a megabyte total, a count of files
 * present and a count of expected files.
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

class AudioDataProvider : OfflineDataProvider {

    val provider: FileProvider = BaseTreespotApplication.fileSettings
        .getFileProvider(FileType.AUDIO)

    /**
     * Queries the database again on every call, so each suspend method runs its own query.
     */
    private fun loadAudioMultimedia(): List<Multimedia> {
        return MultimediaRepository()
            .simpleGetAndConvertItems(
                MultimediaSqlBuilder()
                    .withType()
                    .buildSql(
                        onlyRowId = false
                    )
            ).filter {
                it.type == MultimediaType.SOUND
            }
    }

    override suspend fun loadSizeInMB(): Float {
        val audioMultimedia = loadAudioMultimedia()

        val filesToCheck = audioMultimedia.map {
            "${it.id}.mp3"
        }

        // listFiles returns null when the path is missing or isn't a directory, and that case
        // yields 0 bytes. Files not named after a sound item are not counted.
        val bytes = File(provider.path)
            .listFiles()
            ?.filter {
                it.name in filesToCheck
            }?.sumOf {
                it.length()
            } ?: 0L

        // Divides by 2^20. For example, 3,145,728 bytes gives 3.0.
        return bytes / 1_048_576f
    }

    override val offlineDataType: OfflineDataType
        get() = OfflineDataType.AUDIO_GUIDE_MULTIMEDIA

    override suspend fun loadCachedFilesSize(): Int {
        // Counts the sound items whose .mp3 file exists. For example, 10 sound items with 7 files
        // on disk gives 7.
        return loadAudioMultimedia().sumBy {
            if (provider.exists("${it.id}.mp3")) {
                1
            } else {
                0
            }
        }
    }

    override suspend fun loadTotalFilesSize(): Int {
        return loadAudioMultimedia().size
    }
}
