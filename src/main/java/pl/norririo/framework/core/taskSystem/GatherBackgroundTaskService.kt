package pl.norririo.framework.core.taskSystem

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import pl.norririo.framework.core.extensions.getServiceTaskWeight

/**
 * Gathers the tasks a start bundle names from the service's own task list.
 */
abstract class GatherBackgroundTaskService : Service() {

    abstract fun loadTaskList(extras: Bundle): List<BackgroundTask>

    /**
     * The tasks whose weight in extras is above 0, heaviest first.
     */
    fun pickTasks(extras: Bundle): List<BackgroundTask> =
        loadTaskList(extras)
            .filter { extras.getServiceTaskWeight(it.serviceTask) > 0 }
            .sortedByDescending { extras.getServiceTaskWeight(it.serviceTask) }

    open fun stopTaskService() {
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
