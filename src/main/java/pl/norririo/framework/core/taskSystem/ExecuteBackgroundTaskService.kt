/*
 * Android service base that queues background tasks from start intents and runs them one at a time
 * in an IO-dispatcher coroutine, reporting states through the emitter. Each task stays at the head
 * of the queue while it runs and is removed afterwards, unless it fails with breakExecutionIfFails
 * set, which ends the loop. An emptied queue leads to onTaskExecutedSuccessfully and leftover
 * tasks lead to onSomeTasksFailed. Both paths, like a cancel intent, reach stopTaskService, which
 * cancels the job and stops the service.
 */
package pl.norririo.framework.core.taskSystem

import android.content.Intent
import java.net.UnknownHostException
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import pl.norririo.framework.core.extensions.checkInternetConnection
import pl.norririo.framework.core.extensions.getServiceTaskWeight
import pl.norririo.library.mvvm.architecture.error.NoInternetException
import pl.norririo.library.mvvm.architecture.error.RequestFailure

abstract class ExecuteBackgroundTaskService: GatherBackgroundTaskService(), CoroutineScope {

    abstract val emitter: TaskEmitter

    /**
     * Set before each task runs so stopTaskService can mark the running task as interrupted.
     */
    protected var currentTask: BackgroundTask? = null

    private var serviceStarted = false

    /**
     * Cancelling this job in stopTaskService cancels the task loop launched in this scope.
     */
    private val job = Job()

    override val coroutineContext = Dispatchers.IO + job

    open val baseTaskReceiver: (state: TaskState) -> Unit = { emitter.pushTaskState(it) }

    open val removeWithApplication: Boolean = true

    private val tasksQueue: Queue<BackgroundTask> = ConcurrentLinkedQueue<BackgroundTask>()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.extras?.also { extras ->
            if(extras.getServiceTaskWeight(ServiceTaskConstants.CANCEL) > 0) {
                stopTaskService()
                emitter.pushServiceState(TaskServiceState.IDLE)
                return START_NOT_STICKY
            }
            val tasks = pickTasks(extras )
            tasksQueue.addAll(tasks)
            // When a loop is already running, it picks up the new tasks and only the updated list
            // is published.
            if (!serviceStarted) {
                executeServiceTasks()
                serviceStarted = true
            } else {
                emitter.pushServiceState(TaskServiceState.WORKING(tasksQueue.map { it.serviceTask }))
            }
            return START_STICKY_COMPATIBILITY
        }
        // A null intent, or one without extras, falls through to the base class.
        return super.onStartCommand(intent, flags, startId)
    }

    private fun executeServiceTasks() {
        launch {
            while (tasksQueue.isNotEmpty()) {
                emitter.pushServiceState(TaskServiceState.WORKING(tasksQueue.map { it.serviceTask }))
                // peek, not poll: the task stays queued while it runs, so WORKING lists include it
                // and a failed important task remains for onSomeTasksFailed.
                val task = tasksQueue.peek()
                if (!isActive) break
                try {
                    currentTask = task
                    executeTask(task)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    if (takeCareOfError(task, e)) {
                        onErrorInImportantTask(e)
                        //break from while loop
                        break
                    }
                }
                // Reached after a success or a non-breaking failure, and removes the head task
                // that was just run.
                tasksQueue.remove()
            }
            serviceStarted = false
            if (tasksQueue.isEmpty()) {
                onTaskExecutedSuccessfully()
            } else {
                onSomeTasksFailed(tasksQueue.toList())
            }
        }
    }

    open fun onErrorInImportantTask(t: Throwable) {
        emitter.pushServiceState(TaskServiceState.ERROR(RequestFailure(t)))
    }

    open fun onSomeTasksFailed(unfinishedTasks: List<BackgroundTask>) {
        ServiceLogger.log("Service unfinished ${unfinishedTasks.size} tasks")
        ServiceLogger.logTasks(unfinishedTasks)
        stopTaskService()
    }

    open fun onTaskExecutedSuccessfully() {
        ServiceLogger.log("Service finished all tasks")
        emitter.pushServiceState(TaskServiceState.IDLE)
        stopTaskService()
    }

    open fun doBeforeExecution(task: BackgroundTask) = Unit

    open fun executeTask(task: BackgroundTask) {
        doBeforeExecution(task)
        if (task.needsInternetConnection) {
            val hasInternetConnection = checkInternetConnection().blockingGet()
            if (!hasInternetConnection) {
                // Pushes the error with code 503 first, then throws so that takeCareOfError
                // decides whether the run stops.
                emitter.pushServiceState(TaskServiceState.ERROR(RequestFailure(UnknownHostException()), 503))
                throw NoInternetException(this)
            } else {
                task.execute(baseTaskReceiver) { serviceState ->
                    emitter.pushServiceState(serviceState)
                }
            }
        } else {
            task.execute(baseTaskReceiver) { serviceState ->
                emitter.pushServiceState(serviceState)
            }
        }
    }

    open fun takeCareOfError(task: BackgroundTask, throwable: Throwable): Boolean {
        task.doOnError(throwable)
        // The task's own flag decides whether its failure ends the whole run.
        return task.breakExecutionIfFails
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        if(removeWithApplication) {
            stopTaskService()
        }
    }

    override fun stopTaskService() {
        ServiceLogger.log("Service is stoping")
        currentTask?.setInterrupted(true)
        // Pushes a blank task state with the progress bar hidden before cancelling.
        emitter.taskStateRelay.pushToRelay(TaskState("").also {
            it.setShowInProgressBar(false)
        })
        this.job.cancel()
        stopSelf()
    }
}
