package pl.norririo.framework.core.taskSystem

enum class ServiceTaskConstants(
    override val key: String,
    override val type: TaskType
) : ServiceTask {
    /**
     * Any weight above 0 makes the service stop instead of running tasks.
     */
    CANCEL("cancelTask", TaskType.MULTIMEDIA);

    override fun toString(): String = key
}
