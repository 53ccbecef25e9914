/*
 * Keeps the task service in the foreground. onCreate creates the channel where the platform needs
 * one and starts with an indeterminate notification. Each reported task state then goes to the
 * emitter and replaces that notification under the same id. onDestroy removes it.
 */
package pl.norririo.framework.core.taskSystem

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * Runs in the foreground with one notification, on the channel named channelName, that shows the
 * name and progress of the running task.
 */
abstract class NotificationExecuteBackgroundTaskService : ExecuteBackgroundTaskService() {

    abstract val channelName: String

    /**
     * Both startForeground and every update use this id, so the updates replace the one
     * notification.
     */
    abstract val UPDATE_NOTIFICATION_ID: Int

    abstract val notificationProvider: (channelId: String) -> NotificationCompat.Builder

    override fun onCreate() {
        super.onCreate()
        // Notification channels exist only from Android O, and older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // channelName serves as both the channel's id and its visible name.
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_LOW)
            )
        }
        startForeground(UPDATE_NOTIFICATION_ID, createNotification(null))
    }

    override val baseTaskReceiver: (state: TaskState) -> Unit = { state ->
        emitter.pushTaskState(state)
        NotificationManagerCompat.from(this).notify(UPDATE_NOTIFICATION_ID, createNotification(state))
    }

    private fun createNotification(state: TaskState?) =
        notificationProvider(channelName)
            .setContentTitle(channelName)
            .setOnlyAlertOnce(true)
            .apply {
                // A null state gives an indeterminate bar. A state with showInProgressBar gets a
                // bar out of 100, so progress 40 fills two fifths. Any other state shows only its
                // name.
                when {
                    state == null -> setProgress(0, 0, true)
                    state.showInProgressBar -> setContentText(state.name).setProgress(100, state.progress, false)
                    else -> setContentText(state.name)
                }
            }
            .build()

    override fun onDestroy() {
        // true also removes the notification.
        stopForeground(true)
        super.onDestroy()
    }
}
