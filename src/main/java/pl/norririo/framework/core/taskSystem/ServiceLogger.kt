/*
 * Writes task service messages to the debug log under one tag, one line for each task.
 */
package pl.norririo.framework.core.taskSystem

import android.util.Log

object ServiceLogger {
    private const val TAG = "TaskService"

    fun log(message: String) {
        Log.d(TAG, message)
    }

    fun logTasks(tasks: List<BackgroundTask>) {
        tasks.forEach { log("task ${it.serviceTask.key}") }
    }
}
