// Stand-in for RxFcm's FcmReceiverUIBackground (rx_fcm, JitPack only; no registry here serves it).
package rx_fcm

import io.reactivex.Observable

/** Gets each push message after the FcmReceiverData, to show it (a notification). */
interface FcmReceiverUIBackground {
    fun onNotification(oMessage: Observable<Message>)
}
