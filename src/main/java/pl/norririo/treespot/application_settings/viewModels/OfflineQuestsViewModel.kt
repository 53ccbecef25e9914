/*
 * Drives the settings row for quest multimedia. mapResultToClickLambda stores the content of the
 * latest Content result, and both click handlers read that stored state at click time.
 * Synchronized turns synchronization off and NotSynchronized starts it; without content nothing
 * happens. Deleting also needs content, and it passes the given FileProvider to clearMultimedia.
 */
package pl.norririo.treespot.application_settings.viewModels

import pl.norririo.framework.core.taskSystem.TaskServiceObserver
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.settings.model.OfflineDataType
import pl.norririo.framework.core_treespot_framework.settings.offlineData.OfflineDataProvider
import pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData.OfflineDataResult
import pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData.OfflineDataViewModel
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTaskProvider
import pl.norririo.library.file_manager_library.FileProvider
import pl.norririo.library.mvvm.architecture.lce.Lce

/**
 * View model for QUEST_MULTIMEDIA offline data; handlers exist only while the last result is
 * Content.
 */
class OfflineQuestsViewModel(
    offlineDataProvider: OfflineDataProvider,
    synchronizationPreferences: SynchronizationPreferences,
    serviceTaskProvider: ServiceTaskProvider,
    taskServiceObserver: TaskServiceObserver
) : OfflineDataViewModel(
    dataType = OfflineDataType.QUEST_MULTIMEDIA,
    offlineDataProvider = offlineDataProvider,
    preferences = synchronizationPreferences,
    serviceTaskProvider = serviceTaskProvider,
    taskServiceObserver = taskServiceObserver
) {

    /**
     * A non-null result that is not Content sets this to null; a null result leaves it unchanged.
     */
    private var content: OfflineDataResult? = null

    override fun mapResultToClickLambda(result: Lce<OfflineDataResult>?) {
        if (result != null) content = (result as? Lce.Content)?.content
    }

    fun onSynchronizeClicked() {
        when (content) {
            is OfflineDataResult.Synchronized -> turnOffSynchronization(OfflineDataType.QUEST_MULTIMEDIA)
            is OfflineDataResult.NotSynchronized -> synchronizeDataType(OfflineDataType.QUEST_MULTIMEDIA)
            // No content yet, or the last result was not Content, so the click is ignored.
            null -> Unit
        }
    }

    fun onDeleteDataClicked(provider: FileProvider) {
        // Ignored without content, like the synchronize click.
        if (content != null) clearMultimedia(provider, OfflineDataType.QUEST_MULTIMEDIA)
    }
}
