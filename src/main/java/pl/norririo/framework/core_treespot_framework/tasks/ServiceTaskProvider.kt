/*
 * Declares queries that return service tasks as task and Int pairs: all tasks, offline-data tasks,
 * tasks for one data type with or without the synchronization check, and tasks for one database.
 */
package pl.norririo.framework.core_treespot_framework.tasks

import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_treespot_framework.database.TreespotDatabase
import pl.norririo.framework.core_treespot_framework.settings.model.OfflineDataType

interface ServiceTaskProvider {
    fun getAllServiceTasks(): List<Pair<ServiceTask, Int>>

    fun getOfflineDataServiceTasks(): List<Pair<ServiceTask, Int>>

    fun getSynchronizedServiceTasks(offlineDataType: OfflineDataType): List<Pair<ServiceTask, Int>>

    fun getServiceTasksForType(offlineDataType: OfflineDataType): List<Pair<ServiceTask, Int>>

    fun getServiceTasksForDatabase(database: TreespotDatabase): List<Pair<ServiceTask, Int>>
}
