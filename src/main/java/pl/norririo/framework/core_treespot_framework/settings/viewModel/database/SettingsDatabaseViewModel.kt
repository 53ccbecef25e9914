/*
 * Drives the database part of the settings screen. On start it subscribes to the task service and
 * checks every configured database's server update time. While a database task runs, the state
 * shows SERVICE loading and network results are dropped; when such a task ends, the time is
 * checked again. The update button emits a Synchronize effect that carries all service tasks plus
 * the offline data tasks.
 */
package pl.norririo.framework.core_treespot_framework.settings.viewModel.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core.taskSystem.TaskServiceObserver
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_database.databaseManager.DatabaseUpdateTime
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTaskProvider
import pl.norririo.framework.core_treespot_framework.update.networking.UpdateTimeNetworking
import pl.norririo.framework.core_treespot_framework.update.networking.UpdateTimeResponse
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.error.RequestFailure
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.viewModel.CoroutineViewModel

/**
 * Whether the content database is up to date with the server's; the update runs in the
 * background service, shown as SERVICE loading while a database task runs there.
 */
class SettingsDatabaseViewModel(
    private val databaseObserver: TaskServiceObserver,
    private val updateTimeNetworking: UpdateTimeNetworking,
    private val databaseUpdateTime: DatabaseUpdateTime,
    private val taskProvider: ServiceTaskProvider
) : CoroutineViewModel() {

    private val mutableViewStateData = MutableLiveData<SettingsViewState>()
    val viewStateData: LiveData<SettingsViewState> = mutableViewStateData

    private val mutableViewEffectData = MutableLiveData<LifecycledObject<SettingsDatabaseViewEffect>>()
    val viewEffectData: LiveData<LifecycledObject<SettingsDatabaseViewEffect>> = mutableViewEffectData

    private var serviceDisposable: Disposable? = null
    private var serviceWorking = false

    override fun doStart() {
        // Each service state is handled inside launch, so serviceWorking is only read and written
        // there. The change from working to not working triggers a fresh check, since the database
        // may have just changed.
        serviceDisposable = databaseObserver.observeService { state ->
            launch {
                val working = state is TaskServiceState.WORKING &&
                    TaskServiceObserver.checkIfServiceHasDatabaseTask(state)
                if (working) mutableViewStateData.value = SettingsViewState(LoadingType.SERVICE, false, null, false)
                else if (serviceWorking) checkUpdateTime()
                serviceWorking = working
            }
        }
        // Runs the first check unless a database task is already known to be running.
        if (!serviceWorking) checkUpdateTime()
    }

    fun checkUpdateTime() {
        // NETWORK loading is shown before the requests start.
        mutableViewStateData.value = SettingsViewState(LoadingType.NETWORK, false, null, false)
        launch {
            val state = withContext(DispatcherProvider.IO) {
                // Requests run one after another, one per configured database; with no
                // configurations nothing fails and the database counts as up to date.
                val responses = BaseTreespotApplication.settings.databaseSettings.databaseConfigurations.map {
                    it.databaseId to updateTimeNetworking.getUpdateTime(it.databaseId)
                }
                // The first response that is not a Success decides which error is shown.
                val failure = responses.map { it.second }.firstOrNull { it !is UpdateTimeResponse.Success }
                // Up to date means no server time is newer than the stored one: if one of two
                // databases has a newer server time, isDatabaseActual is false.
                when (failure) {
                    is UpdateTimeResponse.Failure ->
                        SettingsViewState(LoadingType.NONE, true, failure.failure.userFriendlyMessage, false)
                    is UpdateTimeResponse.ServerError ->
                        SettingsViewState(LoadingType.NONE, true, RequestFailure(Exception(failure.body)).userFriendlyMessage, false)
                    else -> SettingsViewState(LoadingType.NONE, false, null, responses.none { (id, response) ->
                        (response as UpdateTimeResponse.Success).isNewerThan(databaseUpdateTime.getUpdateTime(id))
                    })
                }
            }
            // Dropped when a database task started meanwhile, so the SERVICE state is not
            // overwritten.
            if (!serviceWorking) mutableViewStateData.value = state
        }
    }

    fun onUpdateDatabaseClicked() {
        // The view runs these tasks; once the service reports a database task, the state turns to
        // SERVICE loading.
        mutableViewEffectData.postEvent(
            SettingsDatabaseViewEffect.Synchronize(
                taskProvider.getAllServiceTasks() + taskProvider.getOfflineDataServiceTasks()
            )
        )
    }

    override fun onCleared() {
        // Stops receiving service states.
        serviceDisposable?.dispose()
        super.onCleared()
    }
}
