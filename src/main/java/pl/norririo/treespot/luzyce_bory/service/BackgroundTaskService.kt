/*
 * Configures a foreground service that runs the app's download and setup tasks, each with a
 * notification. It supplies the base service with a channel name, a notification id, a
 * notification builder factory, an emitter and the task list. Callers go through the companion
 * start, which puts a Bundle into an intent. loadTaskList gets an extras Bundle and builds new
 * task objects from it, with the offline map bounds taken from extras when present.
 */
package pl.norririo.treespot.luzyce_bory.service

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLngBounds
import pl.norririo.framework.core.staticFactories.IntentFactory
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.NotificationExecuteBackgroundTaskService
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.core_treespot_framework.backgroundTask.DownloadDatabaseTask
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_framework.backgroundTasks.DownloadAudioTask
import pl.norririo.framework.treespot_framework.backgroundTasks.DownloadMapTask
import pl.norririo.framework.treespot_framework.backgroundTasks.DownloadPanoramaTask
import pl.norririo.framework.treespot_framework.backgroundTasks.DownloadPhotosTask
import pl.norririo.framework.treespot_framework.backgroundTasks.PageImageDownloadTask
import pl.norririo.treespot.application_core.framework_core.GpxFixCreateRouterTask
import pl.norririo.treespot.application_core.framework_core.GpxFixDownloadGpxTask
import pl.norririo.treespot.application_core.framework_core.GpxFixLoadGpxTask
import pl.norririo.treespot.luzyce_bory.ApplicationSettings
import pl.norririo.treespot.luzyce_bory.R

class BackgroundTaskService : NotificationExecuteBackgroundTaskService() {

    override val channelName =
        "Aktualizacje"

    override val UPDATE_NOTIFICATION_ID = 1

    /**
     * Takes a channel id and returns a builder with colour and icons set. The logo bitmap is
     * decoded again each time the lambda runs.
     */
    override val notificationProvider = { channelId: String ->
        NotificationCompat.Builder(this, channelId)
            .setColor(ContextCompat.getColor(this, R.color.black))
            .setSmallIcon(R.drawable.notification_icon)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    resources,
                    R.drawable.logo
                )
            )
    }

    override val emitter: TaskEmitter = TaskEmitter.BackgroundTaskEmitter

    /**
     * Builds new task instances on every call. currentDatabase is read at that moment, so the GPX
     * download and router tasks get whichever database is current when the list is built.
     */
    override fun loadTaskList(extras: Bundle): List<BackgroundTask> = listOf(
        DownloadDatabaseTask(TreespotTaskConstants.UPDATE_DATABASE_TASK, TreespotDatabaseManager),
        DownloadPhotosTask(),
        DownloadPanoramaTask(),
        GpxFixLoadGpxTask(),
        GpxFixDownloadGpxTask(
            TreespotDatabaseManager,
            TreespotDatabaseManager.currentDatabase
        ),
        DownloadMapTask(
            // Bounds passed in the extras win over the default offline map bounds
            Bundle().apply {
                // If the key is missing or holds another type, the safe cast gives null and the
                // bounds from ApplicationSettings are used.
                putParcelable(
                    "offlineMapsBounds",
                    extras.get("offlineMapsBounds") as? LatLngBounds
                        ?: ApplicationSettings.offlineMapsBounds
                )
                // Both zoom limits always come from ApplicationSettings; the extras cannot change
                // them.
                putSerializable(
                    "minOfflineMapsZoom",
                    ApplicationSettings.minOfflineMapsZoom
                )
                putSerializable(
                    "maxOfflineMapsZoom",
                    ApplicationSettings.maxOfflineMapsZoom
                )
            }),
        PageImageDownloadTask(),
        GpxFixCreateRouterTask(TreespotDatabaseManager.currentDatabase),
        DownloadAudioTask()
    )

    companion object {
        fun start(context: Context, bundle: Bundle) {
            // A service started this way must call startForeground soon after it starts on Android
            // 8.0 and later, or the system stops it.
            ContextCompat.startForegroundService(
                context, IntentFactory.createWithBundle(
                    context,
                    BackgroundTaskService::class.java,
                    bundle
                )
            )
        }
    }
}
