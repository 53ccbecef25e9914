package rx_fcm.client

/**
 * How an application takes pushed messages.
 */
sealed class PushSettings {

    /**
     * The application handles messages itself.
     */
    object WithPush : PushSettings()

    /**
     * Each message goes through dataReceiver and is shown as a notification by notificationCreator.
     */
    class WithSimplePush(
        val notificationCreator: AbstractNotificationCreator,
        val dataReceiver: PushDataReceiver
    ) : PushSettings()

    object NoPush : PushSettings()
}
