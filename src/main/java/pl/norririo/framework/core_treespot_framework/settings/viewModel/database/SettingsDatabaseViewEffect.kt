package pl.norririo.framework.core_treespot_framework.settings.viewModel.database

import pl.norririo.framework.core.taskSystem.ServiceTask

sealed class SettingsDatabaseViewEffect {
    /** Run these tasks in the background service. */
    class Synchronize(val tasks: List<Pair<ServiceTask, Int>>) : SettingsDatabaseViewEffect()
}
