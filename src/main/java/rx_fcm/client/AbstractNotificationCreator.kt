/*
 * Turns each message from the push observable into a system notification. Subclasses supply the
 * channel, the default title, the icon and the colour, and are handed every message through
 * parseNotificationData before it is shown. The application field must be set before the first
 * message arrives, because show uses it for both the manager and the builder.
 */
package rx_fcm.client

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import io.reactivex.Observable
import rx_fcm.FcmReceiverUIBackground
import rx_fcm.Message

/**
 * Shows each pushed message as a notification on the application's channel: the message's
 * "title" (or title) and "body", with the application's icon and colour.
 */
abstract class AbstractNotificationCreator : FcmReceiverUIBackground {

    abstract fun getChannelId(): String
    abstract val title: String
    abstract val channelName: String
    abstract val smallIconResId: Int
    abstract val baseNotColor: Int

    /**
     * Called with each message just before it is shown, on the same subscription.
     */
    abstract fun parseNotificationData(it: Message)

    /**
     * Set when the creator is registered for pushes.
     */
    internal lateinit var application: Application

    override fun onNotification(oMessage: Observable<Message>) {
        oMessage.subscribe { message ->
            parseNotificationData(message)
            show(message)
        }
    }

    private fun show(message: Message) {
        val manager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26. This runs on every message, creating the channel again
        // under the same id before posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(getChannelId(), channelName, NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val payload = message.payload()
        // The payload's "title" wins over the title property when present. A missing "body" leaves
        // the notification without text.
        val notification = NotificationCompat.Builder(application, getChannelId())
            .setContentTitle(payload.getString("title") ?: title)
            .setContentText(payload.getString("body"))
            .setSmallIcon(smallIconResId)
            .setColor(baseNotColor)
            .setAutoCancel(true)
            .build()
        // The notification id is the message's hashCode, so two messages with equal hashes replace
        // each other's notification instead of stacking.
        manager.notify(message.hashCode(), notification)
    }
}
