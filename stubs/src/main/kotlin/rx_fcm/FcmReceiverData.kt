// Stand-in for RxFcm's FcmReceiverData (rx_fcm, JitPack only; no registry here serves it).
package rx_fcm

import io.reactivex.Observable

/** First to get each push message: handles its data and answers the messages to pass on to the UI receiver. */
interface FcmReceiverData {
    fun onNotification(oMessage: Observable<Message>): Observable<Message>
}
