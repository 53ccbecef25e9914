/*
 * Supplies the channel, title, icon and colour for push notifications. Text values are read from
 * resources through the running application instance.
 */
package pl.norririo.treespot.luzyce_bory

import android.graphics.Color
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import rx_fcm.Message
import rx_fcm.client.AbstractNotificationCreator

object NotificationCreator : AbstractNotificationCreator() {

    /**
     * Read from resources on every call, so the application instance must already exist.
     */
    override fun getChannelId(): String = BaseTreespotApplication.application.getString(R.string.channel_id)

    override val title: String
        get() = BaseTreespotApplication.application.getString(R.string.app_name)

    override val channelName: String
        get() = BaseTreespotApplication.application.getString(R.string.app_name)

    override val smallIconResId: Int
        get() = R.drawable.notification_icon

    /**
     * Only prints the payload's keys and the sender to standard output; nothing is built or shown
     * from the message here.
     */
    override fun parseNotificationData(it: Message) {
        println("PUSH IN PARSER " + it.payload().keySet().toList().toString() + " " + it.from())
    }

    override val baseNotColor: Int
        get() = Color.RED
}
