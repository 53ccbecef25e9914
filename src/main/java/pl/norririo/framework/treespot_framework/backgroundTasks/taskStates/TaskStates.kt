/*
 * Shared states reported by the GPX and router tasks; only routerReadyTask passes a second value,
 * 100.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks.taskStates

import pl.norririo.framework.core.taskSystem.TaskState

val gpxTask = TaskState("Pobieranie tras GPX")

val preparingRouterTask = TaskState("Przygotowywanie tras")

val routerReadyTask = TaskState("Trasy gotowe", 100)
