/*
 * Turns the offline-data state for PANORAMAS into the actions behind a synchronize toggle and a
 * delete button. mapResultToClickLambda rebuilds or clears two stored lambdas for each non-null
 * state. The click methods invoke only what is stored, so they have no effect before Content
 * arrives or while the latest state is Loading or Error.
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
 * Binds the base view model to PANORAMAS. Each lambda repeats that type in its base calls, so
 * changing one means changing the others.
 */
class OfflinePanoramasViewModel(
    offlineDataProvider: OfflineDataProvider,
    synchronizationPreferences: SynchronizationPreferences,
    serviceTaskProvider: ServiceTaskProvider,
    taskServiceObserver: TaskServiceObserver
) : OfflineDataViewModel(
    dataType = OfflineDataType.PANORAMAS,
    offlineDataProvider = offlineDataProvider,
    preferences = synchronizationPreferences,
    serviceTaskProvider = serviceTaskProvider,
    taskServiceObserver = taskServiceObserver
) {

    /**
     * Set only while the latest state is Content. Null disables the toggle.
     */
    private var onPanoramasSynchronizeClicked: (() -> Unit)? = null
    private var onPanoramasDeleteClicked: ((FileProvider) -> Unit)? = null

    override fun mapResultToClickLambda(result: Lce<OfflineDataResult>?) {
        // A null result is ignored, so the last built lambdas remain active.
        result?.let { prepareOfflinePanoramasClick(it) }
    }

    private fun prepareOfflinePanoramasClick(
        value: Lce<OfflineDataResult>,
    ) {
        when (value) {
            is Lce.Loading -> {
                // No action is available while loading, so both lambdas are dropped.
                onPanoramasSynchronizeClicked = null
                onPanoramasDeleteClicked = null
            }

            is Lce.Content -> {

                // The captured Content decides the action at click time: Synchronized turns
                // synchronization off and NotSynchronized starts it. If the state changes, the
                // next mapResultToClickLambda call replaces this lambda.
                onPanoramasSynchronizeClicked = {
                    when (value.content) {
                        is OfflineDataResult.Synchronized -> {
                            turnOffSynchronization(dataType = OfflineDataType.PANORAMAS)
                        }

                        is OfflineDataResult.NotSynchronized -> {
                            synchronizeDataType(dataType = OfflineDataType.PANORAMAS)
                        }
                    }
                }

                // Passes the caller-supplied FileProvider together with PANORAMAS to the base
                // clearMultimedia.
                onPanoramasDeleteClicked = { clearMultimedia(it, OfflineDataType.PANORAMAS) }
            }

            is Lce.Error -> {
                // An error disables both actions, just as loading does.
                onPanoramasSynchronizeClicked = null
                onPanoramasDeleteClicked = null
            }
        }
    }

    /**
     * Does nothing unless a Content state is current.
     */
    fun onSynchronizationPanoramasClicked() {
        onPanoramasSynchronizeClicked?.invoke()
    }

    fun onDeletePanoramasClicked(provider: FileProvider) {
        onPanoramasDeleteClicked?.invoke(provider)
    }
}
