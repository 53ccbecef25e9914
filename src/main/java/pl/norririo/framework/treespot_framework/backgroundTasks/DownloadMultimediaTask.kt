/*
 * Shared base for the media download tasks. Subclasses fix the media type, target folder,
 * extension and state label. doExecute queries all multimedia with their type and keeps the ids
 * that match. It then creates the target folder and downloads each file, reporting progress before
 * each one.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import java.io.File
import library.admistad.pl.map_library.downloader.FileDownloader
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.tasks.AfterUpdateBackgroundTask
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_framework.repository.multimediaRepository.MultimediaRepository

/**
 * Downloads the file of every multimedia of [multimediaType] from the content server
 * (`media/get/<id>`) into the folder of [fileType], as "<id>.[extension]", where the offline
 * cards and the detail screens look for it.
 */
abstract class DownloadMultimediaTask(
    serviceTask: ServiceTask,
    private val multimediaType: MultimediaType,
    private val fileType: FileType,
    private val extension: String,
    stateName: String
) : AfterUpdateBackgroundTask(TreespotDatabaseManager, serviceTask, false, true, true) {

    private val state = TaskState(stateName)

    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        // The filtering happens in memory: the query loads the type of every multimedia, and only
        // the ids of the wanted type remain.
        val ids = MultimediaRepository()
            .simpleGetAndConvertItems(MultimediaSqlBuilder().withType().buildSql(onlyRowId = false))
            .filter { it.type == multimediaType }
            .map { it.id }
        // mkdirs runs before the loop, so the first download has a folder to write into. Its
        // result does not matter when the folder already exists.
        val directory = File(BaseTreespotApplication.fileSettings.getFileProvider(fileType).path).apply { mkdirs() }
        ids.forEachIndexed { index, id ->
            receiver(state.copy(progress = TaskState.calcProgress(index, ids.size)))
            // Each file is named by its multimedia id, so a repeat run targets the same path.
            FileDownloader.download("${TreespotDatabaseManager.baseUrl}/media/get/$id", File(directory, "$id.$extension"))
        }
    }
}
