/*
 * Exposes a fixed list of service tasks, each paired with an Int.
 */
package pl.norririo.framework.core_treespot_framework.tasks

import pl.norririo.framework.core.taskSystem.ServiceTask

interface ServiceTasks {
    val tasks: List<Pair<ServiceTask, Int>>
}
