/*
 * Runs the router-building background tasks inside a foreground service that shows a notification.
 * defaultStart launches the service with a bundle that carries the CREATE_ROUTER_TASK service
 * task. The overrides give the base NotificationExecuteBackgroundTaskService its task list,
 * notification builder, channel name, notification id and emitter (RouterTaskEmitter).
 * stopTaskService lets the base class end the service.
 */
package pl.norririo.framework.treespot_framework.router

import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core.staticFactories.IntentFactory
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.NotificationExecuteBackgroundTaskService
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.RouterTypePickHelper
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.backgroundTasks.CreateNavigationRouterTask
import pl.norririo.framework.treespot_framework.backgroundTasks.CreateRouterTask

class RouterInitializationService : NotificationExecuteBackgroundTaskService() {

    companion object {
        fun defaultStart() {
            // startForegroundService lets the app start the service even from the background on
            // newer Android versions. In return, the started service must call startForeground
            // soon after, with a notification built from notificationProvider.
            ContextCompat.startForegroundService(
                BaseTreespotApplication.application, IntentFactory.createWithBundle(
                    BaseTreespotApplication.application,
                    RouterInitializationService::class.java,
                    Bundle().apply {
                        putServiceTask(RouterTypePickHelper.CREATE_ROUTER_TASK)
                    }
                )
            )
        }
    }

    override val notificationProvider: (channelId: String) -> NotificationCompat.Builder =
        fun(channelId: String): NotificationCompat.Builder {
            // The channel id comes from the caller, so this builder only sets the colour and the
            // small icon.
            return NotificationCompat.Builder(this, channelId)
                .setColor(ContextCompat.getColor(this, R.color.black))
                .setSmallIcon(R.drawable.notification_icon)
        }

    /**
     * The id is fixed at 1, so repeated runs reuse one notification slot and don't stack new
     * notifications.
     */
    override val UPDATE_NOTIFICATION_ID: Int
        get() = 1

    /**
     * The string is resolved once, when the service instance is created.
     */
    override val channelName: String = BaseTreespotApplication.getString(R.string.update)

    override val emitter: TaskEmitter
        get() = RouterTaskEmitter


    /**
     * The extras are ignored. Both tasks read TreespotDatabaseManager.currentDatabase at call
     * time, so a switched database is picked up on the next start.
     */
    override fun loadTaskList(extras: Bundle): List<BackgroundTask> {
        return listOf(
            CreateRouterTask(TreespotDatabaseManager.currentDatabase),
            CreateNavigationRouterTask(
                TreespotDatabaseManager.currentDatabase
            )
        )
    }

    override fun stopTaskService() {
        // stopSelf ends this started service instance.
        stopSelf()
    }
}
