/*
 * Collects the ids of all TRIP items and lists the files in the app's gpx folder. It then picks
 * each trip's file and parses it into segments. All segments go to the shared router, between the
 * preparing and the ready states.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import java.io.File
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.file.DateFileManager
import pl.norririo.framework.core_treespot_framework.file.FileExtension
import pl.norririo.framework.core_treespot_framework.gpx.GpxLoader
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.preparingRouterTask
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.routerReadyTask

/**
 * Builds the GPX router: one segment per trip, from the trip's newest file in filesDir/gpx.
 */
class CreateRouterTask(
    private val database: ControlledDatabase
) : BackgroundTask(TreespotTaskConstants.CREATE_BASE_ROUTER_TASK, true, true) {

    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        receiver(preparingRouterTask)
        val tripIds = mutableListOf<Int>()
        // The type is matched as the string TRIP, the stored name of ItemType.TRIP.
        database.dataReady.blockingFirst().rawQuery("SELECT id FROM item WHERE type = ?", arrayOf("TRIP")).use {
            while (it.moveToNext()) tripIds.add(it.getInt(0))
        }
        // A missing or unreadable folder makes listFiles return null, which becomes an empty list,
        // so the router is then built with no segments.
        val files = File(BaseTreespotApplication.application.filesDir, "gpx").listFiles()?.toList() ?: emptyList()
        // flatMap is used because one track may parse into several segments, and a trip with no
        // file adds none.
        val segments = tripIds.flatMap { id ->
            // A track still being written, or broken, leaves its trip out.
            DateFileManager().getFile(id, files, FileExtension.GPX)
                ?.let { runCatching { GpxLoader().parseSegments(it, id) }.getOrNull() } ?: emptyList()
        }
        BaseTreespotApplication.controlledRouter.createBasicRouter(segments)
        receiver(routerReadyTask)
    }
}
