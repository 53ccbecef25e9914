/*
 * Base view model for one offline data card in settings. It observes the task service, switching
 * the card to loading while a task of its type runs, and reloads the card once such a task ends or
 * the service is idle. reload reads the synchronize flag and the provider's counts and size off
 * the main thread, then publishes both the state and an Lce result. Subclasses turn each result
 * into click behaviour and call the protected actions that change the flag or delete files.
 */
package pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core.extensions.checkInternetConnection
import pl.norririo.framework.core.taskSystem.TaskServiceObserver
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.settings.model.OfflineDataType
import pl.norririo.framework.core_treespot_framework.settings.offlineData.OfflineDataProvider
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTaskProvider
import pl.norririo.library.file_manager_library.FileProvider
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.lce.Lce
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.viewModel.CoroutineViewModel
import java.io.File

/**
 * State of one offline card: whether its type is synchronized, how much is on the device, and
 * loading while the background service runs a task of its type.
 */
abstract class OfflineDataViewModel(
    private val dataType: OfflineDataType,
    private val offlineDataProvider: OfflineDataProvider,
    private val preferences: SynchronizationPreferences,
    private val serviceTaskProvider: ServiceTaskProvider,
    private val taskServiceObserver: TaskServiceObserver
) : CoroutineViewModel() {

    /**
     * Protected so subclasses can post their own effects, such as MapCreator.
     */
    protected val mutableViewEffectData = MutableLiveData<LifecycledObject<OfflineDataViewEffect>>()
    val viewEffectData: LiveData<LifecycledObject<OfflineDataViewEffect>> = mutableViewEffectData

    private val mutableViewStateData = MutableLiveData<OfflineModuleViewState>()
    val viewStateData: LiveData<OfflineModuleViewState> = mutableViewStateData

    private var panelExpanded = false
    fun isPanelExpanded() = panelExpanded
    fun setPanelExpanded(expanded: Boolean) {
        panelExpanded = expanded
    }

    private var serviceDisposable: Disposable? = null
    private var taskRunning = false

    /**
     * Called after every published result, Loading and Error included, so the subclass can set
     * what the card's button does.
     */
    abstract fun mapResultToClickLambda(result: Lce<OfflineDataResult>?)

    override fun doStart() {
        // running is worked out on the observer's thread, but taskRunning only changes inside
        // launch.
        serviceDisposable = taskServiceObserver.observeService { state ->
            val running = state is TaskServiceState.WORKING && state.tasks.any { it.type == taskType() }
            launch {
                if (running) onResult(Lce.Loading())
                else if (taskRunning || state is TaskServiceState.IDLE) reload()
                taskRunning = running
            }
        }
        reload()
    }

    /**
     * PHOTOS and MAP have their own task types; QUEST_MULTIMEDIA, AUDIO_GUIDE_MULTIMEDIA and
     * PANORAMAS all share the multimedia task type.
     */
    private fun taskType() = when (dataType) {
        OfflineDataType.PHOTOS -> TaskType.OFFLINE_PHOTOS
        OfflineDataType.MAP -> TaskType.OFFLINE_MAP
        else -> TaskType.OFFLINE_MULTIMEDIA
    }

    protected fun reload() {
        launch {
            // The card shows loading before any IO starts.
            onResult(Lce.Loading())
            val result = try {
                // The flag and the three provider calls run in sequence on the IO dispatcher; any
                // exception becomes an Error, and only the error state is shown.
                withContext(DispatcherProvider.IO) {
                    val synchronized = preferences.isSynchronized(dataType)
                    val state = OfflineModuleViewState(
                        false, false, synchronized,
                        offlineDataProvider.loadCachedFilesSize(),
                        offlineDataProvider.loadTotalFilesSize(),
                        offlineDataProvider.loadSizeInMB()
                    )
                    state to Lce.Content<OfflineDataResult>(
                        if (synchronized) OfflineDataResult.Synchronized else OfflineDataResult.NotSynchronized
                    )
                }
            } catch (e: Exception) {
                null to Lce.Error<OfflineDataResult>(e)
            }
            // If this type's task started during loading, the results are stale and the loading
            // state stays.
            if (taskRunning) return@launch
            result.first?.let { mutableViewStateData.value = it }
            onResult(result.second)
        }
    }

    private fun onResult(result: Lce<OfflineDataResult>) {
        // Loading and Error replace the whole state with zero counts; Content keeps the state
        // reload has just set.
        when (result) {
            is Lce.Loading -> mutableViewStateData.value = OfflineModuleViewState(true, false, false, 0, 0, 0f)
            is Lce.Error -> mutableViewStateData.value = OfflineModuleViewState(false, true, false, 0, 0, 0f)
            is Lce.Content -> Unit
        }
        mapResultToClickLambda(result)
    }

    protected fun synchronizeDataType(dataType: OfflineDataType) {
        // The flag is stored before the connection check, so even without internet the type stays
        // marked for synchronization.
        preferences.putSynchronizeValue(dataType, true)
        // blockingGet makes the calling thread wait for the connection check.
        if (BaseTreespotApplication.application.checkInternetConnection().blockingGet()) {
            mutableViewEffectData.postEvent(
                OfflineDataViewEffect.Synchronize(serviceTaskProvider.getServiceTasksForType(dataType))
            )
        } else {
            mutableViewEffectData.postEvent(OfflineDataViewEffect.NoInternetError)
        }
        // Reloading shows the new flag at once; a WORKING state for this type then turns the card
        // to loading.
        reload()
    }

    protected fun turnOffSynchronization(dataType: OfflineDataType) {
        preferences.putSynchronizeValue(dataType, false)
        reload()
    }

    /** Deletes every file under the provider's folder. */
    protected fun clearMultimedia(provider: FileProvider, dataType: OfflineDataType) {
        launch {
            // Deletion runs on the IO dispatcher; the reload afterwards shows the smaller counts
            // and size.
            withContext(DispatcherProvider.IO) { File(provider.path).deleteRecursively() }
            reload()
        }
    }

    override fun onCleared() {
        // Stops receiving service states.
        serviceDisposable?.dispose()
        super.onCleared()
    }
}
