// Stand-in for RxFcm's Message (rx_fcm, JitPack only; no registry here serves it): one push message.
package rx_fcm

import android.os.Bundle

/** A push message: who sent it and its data. */
class Message(private val from: String, private val payload: Bundle) {

    fun from(): String = from

    fun payload(): Bundle = payload
}
