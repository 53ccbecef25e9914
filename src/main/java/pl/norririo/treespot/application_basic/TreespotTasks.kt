/*
 * Lists the service tasks this app registers, each paired with an integer, written in descending
 * order of that integer.
 */
package pl.norririo.treespot.application_basic

import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTasks
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_framework.backgroundTasks.PageImageDownloadTask

object TreespotTasks : ServiceTasks {
    /**
     * The list holds six pairs and is built once when the object is first accessed. The page image
     * task is a new instance made here, not one of the shared constants.
     */
    override val tasks: List<Pair<ServiceTask, Int>> = listOf(
            TreespotTaskConstants.LOAD_GPX_FILES to 110,
            TreespotTaskConstants.CREATE_BASE_ROUTER_TASK to 100,
            TreespotTaskConstants.UPDATE_DATABASE_TASK to 80,
            TreespotTaskConstants.DOWNLOAD_GPX_TASK to 70,
            TreespotTaskConstants.CREATE_BASE_ROUTER_TASK to 50,
            PageImageDownloadTask.Companion.PageImageTask() to 40
    )
}
