package pl.norririo.framework.core.taskSystem

/**
 * A job the background service can run. Tasks are told apart by key, which is also their key in a
 * start bundle.
 */
interface ServiceTask {
    val key: String
    val type: TaskType
}
