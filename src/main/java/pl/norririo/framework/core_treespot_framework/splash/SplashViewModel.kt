package pl.norririo.framework.core_treespot_framework.splash

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_database.databaseManager.DatabaseUpdateTime
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.core_treespot_framework.update.networking.UpdateTimeNetworking
import pl.norririo.framework.core_treespot_framework.update.networking.UpdateTimeResponse
import pl.norririo.library.mvvm.architecture.viewModel.CoroutineViewModel

/**
 * Asks the content server whether it has a newer database than the one on the device.
 */
class SplashViewModel(
    private val updateTimeNetworking: UpdateTimeNetworking,
    private val databaseUpdateTime: DatabaseUpdateTime
) : CoroutineViewModel() {

    private var onNewTasks: (List<Pair<ServiceTask, Int>>) -> Unit = {}

    override fun doStart() {}

    fun setOnNewTasksResponse(listener: (List<Pair<ServiceTask, Int>>) -> Unit) {
        onNewTasks = listener
    }

    /**
     * When the server's database is newer, or the device has none, the listener gets the tasks
     * that download it. Without an answer from the server nothing happens.
     */
    fun checkDatabase() {
        launch {
            val newer = withContext(DispatcherProvider.IO) {
                BaseTreespotApplication.settings.databaseSettings.databaseConfigurations.any {
                    val response = updateTimeNetworking.getUpdateTime(it.databaseId)
                    response is UpdateTimeResponse.Success &&
                        response.isNewerThan(databaseUpdateTime.getUpdateTime(it.databaseId))
                }
            }
            if (newer) onNewTasks(listOf(TreespotTaskConstants.UPDATE_DATABASE_TASK to UPDATE_WEIGHT))
        }
    }

    private companion object {
        const val UPDATE_WEIGHT = 80
    }
}
