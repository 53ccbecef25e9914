/*
 * Drives the settings row for photo offline data. Each result the base OfflineDataViewModel maps
 * becomes a click action, which onSynchronizeClicked runs. A Content result yields an action that
 * turns synchronization off when already synchronized and starts it otherwise. A null result keeps
 * the previous action, and any other result clears it. Deleting clears the photo provider on the
 * IO dispatcher, then reloads.
 */
package pl.norririo.treespot.application_settings.viewModels

import android.content.Context
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core.taskSystem.TaskServiceObserver
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.settings.model.OfflineDataType
import pl.norririo.framework.core_treespot_framework.settings.offlineData.photo.OfflinePhotoDataProvider
import pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData.OfflineDataResult
import pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData.OfflineDataViewModel
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTaskProvider
import pl.norririo.library.mvvm.architecture.lce.Lce

/**
 * View model for PHOTOS offline data, kept in the image cache rather than in a folder.
 */
class OfflinePhotosViewModel(
    private val offlinePhotoDataProvider: OfflinePhotoDataProvider,
    synchronizationPreferences: SynchronizationPreferences,
    taskProvider: ServiceTaskProvider,
    databaseObserver: TaskServiceObserver
) : OfflineDataViewModel(
    dataType = OfflineDataType.PHOTOS,
    offlineDataProvider = offlinePhotoDataProvider,
    preferences = synchronizationPreferences,
    serviceTaskProvider = taskProvider,
    taskServiceObserver = databaseObserver
) {

    /**
     * Null before the first Content result and after a non-null result that is not Content; clicks
     * then do nothing.
     */
    private var onPhotosSynchronizeClicked: (() -> Unit)? = null

    override fun mapResultToClickLambda(result: Lce<OfflineDataResult>?) {
        // The action captures content, so a click acts on the state as it was when the result was
        // mapped.
        onPhotosSynchronizeClicked = (result as? Lce.Content)?.let { content ->
            {
                if (content.content is OfflineDataResult.Synchronized) turnOffSynchronization(OfflineDataType.PHOTOS)
                else synchronizeDataType(OfflineDataType.PHOTOS)
            }
        } ?: onPhotosSynchronizeClicked.takeIf { result == null }
    }

    fun onSynchronizeClicked() {
        onPhotosSynchronizeClicked?.invoke()
    }

    fun onDeletePhotosClicked(context: Context) {
        // withContext suspends until the clear finishes, so reload runs only afterwards and sees
        // the cleared data.
        launch {
            withContext(DispatcherProvider.IO) { offlinePhotoDataProvider.clear() }
            reload()
        }
    }
}
