package pl.norririo.framework.treespot_framework.taskFactories

import pl.norririo.framework.core.taskSystem.Task

/**
 * Tasks of the screens with a map of routes.
 */
object RouterMapTaskFactory {
    /** Selects the trip of the screen's item id on the map. */
    val SELECT_TRIP_BY_ID = Task("SELECT_TRIP_BY_ID")
}
