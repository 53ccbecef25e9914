/*
 * Builds the base router from the locally stored GPX tracks of every trip item. doExecute reports
 * the preparing state and then calls createBasicRouter, which blocks until the database signals
 * that data is ready. loadGpx then queries the trip items and collects the route segments parsed
 * from each trip's GPX file. The combined list goes to the shared controlled router, and only
 * after that blocking call returns is the ready state reported.
 */
package pl.norririo.treespot.application_core.framework_core

import io.reactivex.Single
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.preparingRouterTask
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.routerReadyTask
import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.framework.core_treespot_framework.types.CategoryType

class GpxFixCreateRouterTask(
    val database: ControlledDatabase
) : BackgroundTask(
    TreespotTaskConstants.CREATE_BASE_ROUTER_TASK,
    true,
    true
) {
    override fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {
        // The two states bracket a blocking call, so routerReadyTask is never sent before the
        // router has been built.
        receiver(preparingRouterTask)
        createBasicRouter()
        receiver(routerReadyTask)
    }


    private fun createBasicRouter() {
        // Only the first dataReady emission is used. blockingFirst holds the task thread until the
        // router is created, and an error in the chain is thrown out of doExecute rather than
        // passed to errorReceiver.
        database.dataReady.flatMapSingle { loadGpx() }
            .map { BaseTreespotApplication.controlledRouter.createBasicRouter(it) }
            .blockingFirst()
            .run(::println)
    }

    private fun loadGpx(): Single<List<RouteSegment>> {

        val filters = ItemSqlBuilder().filterByType { FilterOption.EQ(it, CategoryType.TRIP) }
        return ItemRepository(SimpleItemConverter())
            .getAndConvertItems(filters.buildSql())
            .map { items ->
                val segments: MutableList<RouteSegment> = mutableListOf()
                "LOADED ITEMS LOADGPX() $items".run(::println)
                // A trip whose GPX file is missing or fails to parse adds no segments, so the
                // router is built from the remaining trips.
                items.forEach {
                    val list = GpxFixGpxConverter.loadSegmentsFromGpx(
                        BaseTreespotApplication.application,
                        it.id
                    )
                    segments.addAll(list)
                }
                segments
            }
    }

}
