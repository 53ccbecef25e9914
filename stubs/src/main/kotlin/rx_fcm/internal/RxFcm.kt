// Stand-in for RxFcm's RxFcm (rx_fcm.internal, JitPack only; no registry here serves it) and the push service behind
// it. There is no Firebase service on this machine: a message is handed in with onNotificationReceived (by a run or a
// test), and goes through the registered receivers as a push from Firebase would.
package rx_fcm.internal

import android.os.Bundle
import android.util.Log
import io.reactivex.Observable
import rx_fcm.FcmReceiverData
import rx_fcm.FcmReceiverUIBackground
import rx_fcm.Message

enum class RxFcm {
    Notifications;

    private var receiverData: FcmReceiverData? = null
    private var receiverUIBackground: FcmReceiverUIBackground? = null

    /** Registers the receivers of every later push message (the last call wins). */
    fun init(receiverData: FcmReceiverData, receiverUIBackground: FcmReceiverUIBackground) {
        this.receiverData = receiverData
        this.receiverUIBackground = receiverUIBackground
    }

    /**
     * Delivers one push message, on the calling thread: the data receiver first, then the UI receiver with each
     * message the data receiver passes on. Without registered receivers the message is dropped.
     */
    fun onNotificationReceived(from: String, payload: Bundle) {
        val data = receiverData
        val ui = receiverUIBackground
        if (data == null || ui == null) {
            Log.w("RxFcm", "no receivers registered; message from $from dropped")
            return
        }
        data.onNotification(Observable.just(Message(from, payload)))
            .subscribe(
                { ui.onNotification(Observable.just(it)) },
                { Log.e("RxFcm", "Error thrown from FcmReceiverData subscription. Cause exception: ${it.message}") }
            )
    }
}
