/*
 * Pre-caches page images. It reads every page's images column and parses the comma-separated ids
 * into a sorted set. It then loads each photo's URL into Glide's cache, reporting progress. The
 * task's identity comes from the nested PageImageTask, with key pageImageTask and type MULTIMEDIA.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import com.bumptech.glide.Glide
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core.taskSystem.TaskType
import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_treespot_framework.imageManager.UrlProvider
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.PageSqlBuilder

/**
 * Puts the photos that pages name (page.images: photo ids separated by ",") into the image cache,
 * so the pages show them offline.
 */
class PageImageDownloadTask : BackgroundTask(PageImageTask(), false, true, needsInternetConnection = true) {

    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        val sql = PageSqlBuilder().withImages().buildSql()
        // A sorted set drops ids that several pages share, and the downloads run in ascending id
        // order.
        val ids = sortedSetOf<Int>()
        TreespotDatabaseManager.currentDatabase.database.rawQuery(sql.statement, sql.params.toTypedArray()).use { cursor ->
            val images = cursor.getColumnIndex("images")
            while (cursor.moveToNext()) {
                // Blank and non-numeric parts are skipped: for " 12, x,7" the set gets 12 and 7.
                cursor.getString(images).split(',').mapNotNullTo(ids) { it.trim().toIntOrNull() }
            }
        }
        ids.forEachIndexed { index, id ->
            receiver(state.copy(progress = TaskState.calcProgress(index, ids.size)))
            // get() blocks until each image is cached, so the images download one at a time.
            Glide.with(DatabaseApplication.application).downloadOnly().load(UrlProvider.getItemPictureUrl(id)).submit().get()
        }
    }

    /**
     * This is initialised at construction, before doExecute can run, even though it comes after
     * doExecute in the class.
     */
    private val state = TaskState("Pobieranie zdjęć stron")

    companion object {
        class PageImageTask : ServiceTask {
            override val key = "pageImageTask"
            override val type = TaskType.MULTIMEDIA
        }
    }
}
