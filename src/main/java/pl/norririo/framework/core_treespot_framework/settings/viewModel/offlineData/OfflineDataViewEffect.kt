package pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData

import pl.norririo.framework.core.taskSystem.ServiceTask

sealed class OfflineDataViewEffect {
    /** Run these tasks in the background service. */
    class Synchronize(val tasks: List<Pair<ServiceTask, Int>>) : OfflineDataViewEffect()
    object NoInternetError : OfflineDataViewEffect()
    /** Open the map area picker. */
    object MapCreator : OfflineDataViewEffect()
}
