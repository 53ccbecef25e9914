package pl.norririo.framework.core.taskSystem

import pl.norririo.library.mvvm.architecture.error.RequestFailure

sealed class TaskServiceState {
    object IDLE : TaskServiceState()

    /**
     * The tasks still queued, the running one first.
     */
    data class WORKING(val tasks: List<ServiceTask>) : TaskServiceState()

    /**
     * code is an HTTP-like status, e.g. 503 when there is no network.
     */
    data class ERROR(val failure: RequestFailure, val code: Int = 500) : TaskServiceState()
}
