package pl.norririo.framework.core.taskSystem

import io.reactivex.disposables.Disposable

interface TaskServiceObserver {

    /**
     * The observer gets the last state at once and every state pushed afterwards.
     */
    fun observeService(observer: (TaskServiceState) -> Unit): Disposable

    companion object {
        fun checkIfServiceHasDatabaseTask(state: TaskServiceState.WORKING): Boolean =
            state.tasks.any { it.type == TaskType.DATABASE }
    }
}
