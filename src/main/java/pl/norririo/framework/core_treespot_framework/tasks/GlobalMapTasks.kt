package pl.norririo.framework.core_treespot_framework.tasks

import pl.norririo.framework.core.taskSystem.Task

/**
 * What the global map does when it opens.
 */
object GlobalMapTasks {
    val SHOW_ALL_POIS = Task("SHOW_ALL_POIS")
    val OBSERVE_SQL_SEGMENTS = Task("OBSERVE_SQL_SEGMENTS")
    val ENABLE_POI_FILTER = Task("ENABLE_POI_FILTER")
    val LOAD_POIS_FROM_RAW_SQL = Task("LOAD_POIS_FROM_RAW_SQL")
}
