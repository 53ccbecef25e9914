/*
 * Maps the offline-data state for MAP into the actions of a map-creator button and a delete
 * button. mapResultToClickLambda swaps two stored lambdas on each non-null state, and the public
 * click methods only invoke the stored lambda. Clicks are ignored until a Content state arrives,
 * and again after Loading or Error.
 */
package pl.norririo.treespot.application_settings.viewModels

import pl.norririo.framework.core.taskSystem.TaskServiceObserver
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.settings.model.OfflineDataType
import pl.norririo.framework.core_treespot_framework.settings.offlineData.OfflineDataProvider
import pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData.OfflineDataResult
import pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData.OfflineDataViewEffect
import pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData.OfflineDataViewModel
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTaskProvider
import pl.norririo.library.file_manager_library.FileProvider
import pl.norririo.library.mvvm.architecture.lce.Lce
import pl.norririo.library.mvvm.architecture.liveData.postEvent

class OfflineMapViewModel(
    offlineDataProvider: OfflineDataProvider,
    synchronizationPreferences: SynchronizationPreferences,
    serviceTaskProvider: ServiceTaskProvider,
    taskServiceObserver: TaskServiceObserver
) : OfflineDataViewModel(
    dataType = OfflineDataType.MAP,
    offlineDataProvider = offlineDataProvider,
    preferences = synchronizationPreferences,
    serviceTaskProvider = serviceTaskProvider,
    taskServiceObserver = taskServiceObserver,
) {

    /**
     * Null outside a Content state, which disables the map-creator click.
     */
    private var onMapsSynchronizeClicked: (() -> Unit)? = null
    private var onMapsDeleteClicked: ((FileProvider) -> Unit)? = null

    override fun mapResultToClickLambda(result: Lce<OfflineDataResult>?) {
        // A null result leaves the previously built lambdas untouched.
        result?.let { prepareOfflineMapClick(it) }
    }

    private fun prepareOfflineMapClick(
        result: Lce<OfflineDataResult>
    ) {
        when (result) {
            is Lce.Loading -> {
                // Loading disables both actions until content is available again.
                onMapsSynchronizeClicked = null
                onMapsDeleteClicked = null
            }

            is Lce.Content -> {

                // The synchronization state in the content is never inspected here. Any Content
                // makes this click post a MapCreator view effect through mutableViewEffectData,
                // and whoever observes that data decides what follows.
                onMapsSynchronizeClicked = {
                    mutableViewEffectData.postEvent(OfflineDataViewEffect.MapCreator)
                }

                // Deletion goes through the shared base clearMultimedia with the MAP type and the
                // provider chosen by the caller.
                onMapsDeleteClicked = { clearMultimedia(it, OfflineDataType.MAP) }
            }

            is Lce.Error -> {
                onMapsSynchronizeClicked = null
                onMapsDeleteClicked = null
            }
        }

    }

    /**
     * No-op unless the last non-null state was Content.
     */
    fun onMapCreatorClicked() {
        onMapsSynchronizeClicked?.invoke()
    }

    fun onDeleteMapsClicked(provider: FileProvider) {
        onMapsDeleteClicked?.invoke(provider)
    }

}
