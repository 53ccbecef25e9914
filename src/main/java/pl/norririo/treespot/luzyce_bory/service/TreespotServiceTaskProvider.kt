/*
 * Supplies the base provider with the service tasks for each database and media category, each
 * paired with an integer. Only the NORMAL database, offline photos and offline map return tasks.
 * Quest, public transport, quest multimedia, audio guide and panorama requests all return empty
 * lists.
 */
package pl.norririo.treespot.luzyce_bory.service

import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_treespot_framework.database.TreespotDatabase
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.BaseTreespotServiceTaskProvider
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.treespot.application_basic.TreespotTasks

class TreespotServiceTaskProvider(
    synchronizationPreferences: SynchronizationPreferences
) : BaseTreespotServiceTaskProvider(synchronizationPreferences) {

    override fun getServiceTasksForDatabase(database: TreespotDatabase): List<Pair<ServiceTask, Int>> =
        when (database) {
            TreespotDatabase.NORMAL -> TreespotTasks.tasks
            TreespotDatabase.QUEST -> emptyList()
            TreespotDatabase.PUBLIC_TRANSPORT -> emptyList()
        }

    /**
     * Offline photos map to the picture download task alone, paired with 2.
     */
    override fun getOfflinePhotoTasks(): List<Pair<ServiceTask, Int>> =
        listOf(TreespotTaskConstants.DOWNLOAD_PICTURES_TASK to 2)

    override fun getQuestMultimediaTasks(): List<Pair<ServiceTask, Int>> = emptyList()
    override fun getAudioGuideMultimediaTasks(): List<Pair<ServiceTask, Int>> = emptyList()
    override fun getPanoramasTasks(): List<Pair<ServiceTask, Int>> = emptyList()

    /**
     * Offline maps map to the map download task alone, paired with 1.
     */
    override fun getMapOfflineTasks(): List<Pair<ServiceTask, Int>> =
        listOf(TreespotTaskConstants.DOWNLOAD_MAP_TASK to 1)
}
