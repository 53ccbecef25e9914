package pl.norririo.framework.core.taskSystem

/**
 * One job of the background service.
 *
 * @param breakExecutionIfFails a failure stops the service and keeps the remaining tasks queued
 * @param showInProgressBar the states this task reports show a progress bar
 * @param needsInternetConnection the service checks the network before running it
 * @param silent the task reports no states at all
 */
abstract class BackgroundTask(
    val serviceTask: ServiceTask,
    val breakExecutionIfFails: Boolean,
    val showInProgressBar: Boolean,
    val needsInternetConnection: Boolean = false,
    val silent: Boolean = false
) {
    @Volatile
    private var interrupted = false

    /**
     * True once the service stopped while this task ran; a long task may check it between steps.
     */
    protected val isInterrupted: Boolean get() = interrupted

    fun setInterrupted(value: Boolean) {
        interrupted = value
    }

    /**
     * Runs the task on the caller's thread. A throw reaches the service, which calls doOnError.
     */
    open fun execute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        interrupted = false
        doExecute({ state ->
            if (!silent) receiver(state.copy().also { it.setShowInProgressBar(showInProgressBar) })
        }, errorReceiver)
    }

    abstract fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit)

    open fun doOnError(throwable: Throwable) {
        ServiceLogger.log("Task ${serviceTask.key} failed: $throwable")
    }
}
