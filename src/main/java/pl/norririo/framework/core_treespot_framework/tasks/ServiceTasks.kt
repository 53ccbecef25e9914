package pl.norririo.framework.core_treespot_framework.tasks

import pl.norririo.framework.core.taskSystem.ServiceTask

/**
 * Returns the same Pair<ServiceTask, Int> shape as ServiceTaskProvider.
 */
interface ServiceTasks {
    fun getTasks(): List<Pair<ServiceTask, Int>>
}
