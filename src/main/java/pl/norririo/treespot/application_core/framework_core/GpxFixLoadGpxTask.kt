package pl.norririo.treespot.application_core.framework_core

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants

class GpxFixLoadGpxTask: BackgroundTask(TreespotTaskConstants.LOAD_GPX_FILES, true, false, false, false) {

    override fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {
        val preferences =
            GpxFixGpxPreferences()
        if (!preferences.gpxLoaded) {
            // Set only after a whole extraction, so one cut short by an IOException is tried
            // again at the next start.
            preferences.gpxLoaded = GpxFixGpxHelper.unzipGpxAssets(BaseTreespotApplication.application,
                "gpx.zip"
            )
        }
    }
}
