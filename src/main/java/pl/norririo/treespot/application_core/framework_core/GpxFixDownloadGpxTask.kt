/*
 * Downloads GPX tracks for every trip item, prunes old track files and reports progress at a
 * throttled rate. Trip items are read together with their modification dates, and the GPX
 * directory is listed once. For each item, the downloader fetches the track if the local copy is
 * not current, and then the file manager picks files for that item to delete from the earlier
 * listing.
 */
package pl.norririo.treespot.application_core.framework_core

import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_treespot_framework.gpx.GpxLogger
import pl.norririo.framework.core_treespot_framework.tasks.AfterUpdateBackgroundTask
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.gpxTask
import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.entities.abstractEntities.extensionValues.dateModify
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.framework.core_treespot_framework.types.CategoryType

class GpxFixDownloadGpxTask(
    databaseManager: AbstractDatabaseManager,
    val database: ControlledDatabase
) : AfterUpdateBackgroundTask(
    databaseManager,
    TreespotTaskConstants.DOWNLOAD_GPX_TASK,
    false,
    false,
    needNetwork = true
) {

    override fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {

        val filters = ItemSqlBuilder()
            .filterByType { FilterOption.EQ(it, CategoryType.TRIP) }
            .withDateModify()

        var progress = 0
        var oldProgress: Int

        val items = ItemRepository(SimpleItemConverter())
            .simpleGetAndConvertItems(filters.buildSql())

        val manager = GpxFixGpxFileManager()
        // This listing is taken before any download, so files written during the loop are not in
        // it and cannot be selected for removal.
        val files = manager.getGpxFiles(manager.gpxDirectory)
        oldProgress = -1
        items.forEachIndexed { index, item ->

            progress = TaskState.calcProgress(index, items.size)

            // Runs synchronously; a failed HTTP request is logged and swallowed inside the
            // downloader, so the loop continues with the next item.
            GpxFixGpxDownloader.download(item.id, item.dateModify)
            manager.findFilesToRemove(files, item.id).forEach {
                GpxLogger.logRemovingFile(it)
                it.delete()
            }
            // Report progress only on the first item or after a change of at least 4
            if (progress - oldProgress >= 4 || oldProgress == -1) {
                receiver(gpxTask.copy(progress = progress))
                // oldProgress moves only when a report is sent, so progress values 0, 2, 5, 7, 9
                // give reports at 0, 5 and 9.
                oldProgress = progress
            }

        }
    }
}
