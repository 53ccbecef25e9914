/*
 * Builds lists of service tasks, each paired with an Int, by going through every database and
 * every offline data type. getOfflineDataServiceTasks passes each type through the synchronization
 * preferences. getServiceTasksForType then hands each type to one abstract getter that subclasses
 * implement. getServiceTasksForDatabase is left to subclasses.
 */
package pl.norririo.framework.core_treespot_framework.tasks

import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_treespot_framework.database.TreespotDatabase
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.settings.model.OfflineDataType

abstract class BaseTreespotServiceTaskProvider(
    private val synchronizationPreferences: SynchronizationPreferences
) : ServiceTaskProvider {

    override fun getAllServiceTasks(): List<Pair<ServiceTask, Int>> {
        val tasks = mutableListOf<Pair<ServiceTask, Int>>()
        // Results for each database are joined in enum declaration order, and tasks returned by
        // more than one database are kept each time.
        TreespotDatabase.values().forEach { database ->
            tasks.addAll(getServiceTasksForDatabase(database))
        }
        return tasks
    }

    override fun getOfflineDataServiceTasks(): List<Pair<ServiceTask, Int>> {
        val tasks = mutableListOf<Pair<ServiceTask, Int>>()
        // Only types the preferences mark as synchronized add tasks, because of the check in
        // getSynchronizedServiceTasks.
        OfflineDataType.values().forEach { type -> tasks.addAll(getSynchronizedServiceTasks(type)) }
        return tasks
    }

    override fun getSynchronizedServiceTasks(offlineDataType: OfflineDataType): List<Pair<ServiceTask, Int>> {
        val tasks = mutableListOf<Pair<ServiceTask, Int>>()
        // A type that is not synchronized gives an empty list.
        if (synchronizationPreferences.isSynchronized(offlineDataType)) {
            tasks.addAll(getServiceTasksForType(offlineDataType))
        }
        return tasks
    }

    override fun getServiceTasksForType(offlineDataType: OfflineDataType): List<Pair<ServiceTask, Int>> {
        val tasks = mutableListOf<Pair<ServiceTask, Int>>()
        // Types without a branch here give an empty list.
        when (offlineDataType) {
            OfflineDataType.PHOTOS -> tasks.addAll(getOfflinePhotoTasks())
            OfflineDataType.QUEST_MULTIMEDIA -> tasks.addAll(getQuestMultimediaTasks())
            OfflineDataType.AUDIO_GUIDE_MULTIMEDIA -> tasks.addAll(getAudioGuideMultimediaTasks())
            OfflineDataType.PANORAMAS -> tasks.addAll(getPanoramasTasks())
            OfflineDataType.MAP -> tasks.addAll(getMapOfflineTasks())
            else -> {}
        }
        return tasks
    }

    /**
     * Each abstract getter supplies the tasks for one offline data type and is reached through
     * getServiceTasksForType.
     */
    abstract fun getOfflinePhotoTasks(): List<Pair<ServiceTask, Int>>

    abstract fun getQuestMultimediaTasks(): List<Pair<ServiceTask, Int>>

    abstract fun getAudioGuideMultimediaTasks(): List<Pair<ServiceTask, Int>>

    abstract fun getPanoramasTasks(): List<Pair<ServiceTask, Int>>

    abstract fun getMapOfflineTasks(): List<Pair<ServiceTask, Int>>
}
