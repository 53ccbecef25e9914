package pl.norririo.framework.core_treespot_framework.tasks

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager

/**
 * A task that works on the content database once it is in place, after a download when one ran
 * before it.
 */
abstract class AfterUpdateBackgroundTask(
    private val databaseManager: AbstractDatabaseManager,
    serviceTask: ServiceTask,
    breakExecutionIfFails: Boolean,
    showInProgressBar: Boolean,
    needNetwork: Boolean = false
) : BackgroundTask(serviceTask, breakExecutionIfFails, showInProgressBar, needNetwork) {

    override fun execute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        databaseManager.currentDatabase.dataReady.blockingFirst()
        super.execute(receiver, errorReceiver)
    }
}
