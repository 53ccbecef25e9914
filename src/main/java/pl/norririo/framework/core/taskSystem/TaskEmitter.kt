package pl.norririo.framework.core.taskSystem

import io.reactivex.disposables.Disposable
import pl.norririo.framework.core.RxRelay.RxRelay

/**
 * Carries what a task service reports to whoever observes it: the states of the running task and
 * the state of the service.
 */
abstract class TaskEmitter : TaskServiceObserver {

    val taskStateRelay = RxRelay<TaskState>()

    private val serviceStateRelay = RxRelay<TaskServiceState>(TaskServiceState.IDLE)

    fun pushTaskState(state: TaskState) = taskStateRelay.pushToRelay(state)

    fun pushServiceState(state: TaskServiceState) = serviceStateRelay.pushToRelay(state)

    override fun observeService(observer: (TaskServiceState) -> Unit): Disposable =
        serviceStateRelay.observable.subscribe(observer)

    /**
     * The emitter of the app's BackgroundTaskService.
     */
    object BackgroundTaskEmitter : TaskEmitter()
}
