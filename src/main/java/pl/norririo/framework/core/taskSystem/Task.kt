package pl.norririo.framework.core.taskSystem

/**
 * A job for a screen, put into its arguments by name.
 */
data class Task(val name: String)
