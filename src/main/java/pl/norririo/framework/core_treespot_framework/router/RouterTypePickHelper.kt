package pl.norririo.framework.core_treespot_framework.router

import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.Task
import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants

/**
 * Picks the tasks that fit the app's router type.
 */
object RouterTypePickHelper {

    val PREPARE_GLOBAL_ROUTER = Task("PREAPARE_GLOBAL_ROUTER")

    /**
     * The task that builds the router of the app's type; with no router, one no service runs.
     */
    val CREATE_ROUTER_TASK: ServiceTask
        get() = when (DatabaseApplication.settings.routerSettings.routerType) {
            RouterType.GPX -> TreespotTaskConstants.CREATE_BASE_ROUTER_TASK
            RouterType.NAVIGATION -> TreespotTaskConstants.CREATE_NAVIGATION_ROUTER_TASK
            RouterType.NONE -> TreespotTaskConstants.CREATE_ANY_ROUTER_TASK
        }
}
