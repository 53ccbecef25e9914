package rx_fcm.client

import android.app.Application
import rx_fcm.FcmReceiverData
import rx_fcm.FcmReceiverUIBackground
import rx_fcm.internal.RxFcm

/**
 * Takes each pushed message first, then passes it on to the receiver that shows it.
 */
abstract class PushDataReceiver : FcmReceiverData {

    fun register(application: Application, uiBackground: FcmReceiverUIBackground) {
        (uiBackground as? AbstractNotificationCreator)?.application = application
        RxFcm.Notifications.init(this, uiBackground)
    }
}
