/*
 * Reports the preparing state and waits for the database to become ready. It then reads every
 * point, ordered by segment and position, and groups the points per segment. Finally it hands the
 * segments to the shared router and reports the ready state.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.preparingRouterTask
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.routerReadyTask
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

/**
 * Builds the navigation router from the database's route network: one segment per stored segment.
 */
class CreateNavigationRouterTask(
    private val database: ControlledDatabase
) : BackgroundTask(TreespotTaskConstants.CREATE_NAVIGATION_ROUTER_TASK, true, true) {

    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        receiver(preparingRouterTask)
        // linkedMapOf keeps insertion order, so segments reach the router in ascending segment id,
        // as the query returns them.
        val points = linkedMapOf<Int, MutableList<LatLngAlt>>()
        // This blocks the background thread until the database emits its first ready instance.
        database.dataReady.blockingFirst().rawQuery(
            "SELECT segment_id, latitude, longitude, altitude FROM segment_point ORDER BY segment_id, ordinary", null
        ).use {
            while (it.moveToNext()) {
                // Each row appends to its own segment's list, and the ORDER BY keeps the points in
                // ordinary order within that list.
                points.getOrPut(it.getInt(0)) { mutableListOf() }.add(BaseLatLngAlt(it.getDouble(1), it.getDouble(2), it.getDouble(3)))
            }
        }
        BaseTreespotApplication.controlledRouter.createBasicRouter(points.map { (id, list) -> RouteSegment(id, list) })
        receiver(routerReadyTask)
    }
}
