/*
 * Turns the offline-data state for audio guide multimedia into the actions behind a synchronize
 * toggle and a delete button. Each state handed to mapResultToClickLambda replaces two stored
 * lambdas, and the public click methods only invoke whatever lambda is stored. A click therefore
 * does nothing until a Content state has arrived, and nothing again after any Loading or Error
 * state.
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
 * Fixes the base view model to AUDIO_GUIDE_MULTIMEDIA. The lambdas below pass the same type again
 * to each base call, so the two must change together.
 */
class OfflineAudioViewModel(
    offlineDataProvider: OfflineDataProvider,
    synchronizationPreferences: SynchronizationPreferences,
    serviceTaskProvider: ServiceTaskProvider,
    taskServiceObserver: TaskServiceObserver
) : OfflineDataViewModel(
    dataType = OfflineDataType.AUDIO_GUIDE_MULTIMEDIA,
    offlineDataProvider = offlineDataProvider,
    preferences = synchronizationPreferences,
    serviceTaskProvider = serviceTaskProvider,
    taskServiceObserver = taskServiceObserver
) {

    /**
     * Null before the first Content state and after Loading or Error. Otherwise it holds the
     * toggle built from the last Content.
     */
    private var onAudioSynchronizeClicked: (() -> Unit)? = null
    private var onAudioDeleteClicked: ((FileProvider) -> Unit)? = null

    /**
     * A null result is skipped, so the lambdas built from the previous state stay in place rather
     * than being cleared.
     */
    override fun mapResultToClickLambda(result: Lce<OfflineDataResult>?) {
        result?.let { prepareOfflineAudioClick(it) }
    }

    private fun prepareOfflineAudioClick(
        value: Lce<OfflineDataResult>,
    ) {
        when (value) {
            is Lce.Loading -> {
                // Clearing both lambdas turns the click methods into no-ops while data is loading.
                onAudioSynchronizeClicked = null
                onAudioDeleteClicked = null
            }

            is Lce.Content -> {

                // The lambda captures this Content value, so a click acts on the state seen when
                // it was built: Synchronized turns synchronization off and NotSynchronized starts
                // it. Each new state rebuilds the lambda.
                onAudioSynchronizeClicked = {
                    when (value.content) {
                        is OfflineDataResult.Synchronized -> {
                            turnOffSynchronization(dataType = OfflineDataType.AUDIO_GUIDE_MULTIMEDIA)
                        }

                        is OfflineDataResult.NotSynchronized -> {
                            synchronizeDataType(dataType = OfflineDataType.AUDIO_GUIDE_MULTIMEDIA)
                        }
                    }
                }

                // The FileProvider is whatever the caller passes to onDeleteAudioClicked.
                onAudioDeleteClicked = { clearMultimedia(it, OfflineDataType.AUDIO_GUIDE_MULTIMEDIA) }
            }

            is Lce.Error -> {
                onAudioSynchronizeClicked = null
                onAudioDeleteClicked = null
            }
        }
    }

    /**
     * The null-safe call makes this do nothing when no Content state is current.
     */
    fun onSynchronizationAudioClicked() {
        onAudioSynchronizeClicked?.invoke()
    }

    fun onDeleteAudioClicked(provider: FileProvider) {
        onAudioDeleteClicked?.invoke(provider)
    }
}
