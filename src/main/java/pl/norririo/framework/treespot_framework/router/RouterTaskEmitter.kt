package pl.norririo.framework.treespot_framework.router

import pl.norririo.framework.core.taskSystem.TaskEmitter

/**
 * What RouterInitializationService reports.
 */
object RouterTaskEmitter : TaskEmitter()
