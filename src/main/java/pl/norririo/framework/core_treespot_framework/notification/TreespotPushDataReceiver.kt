/*
 * Passes each incoming push message stream back untouched, so subscribers get messages exactly as
 * they arrive.
 */
package pl.norririo.framework.core_treespot_framework.notification

import io.reactivex.Observable
import rx_fcm.Message
import rx_fcm.client.PushDataReceiver

/**
 * Passes each pushed message on unchanged.
 */
class TreespotPushDataReceiver : PushDataReceiver() {
    override fun onNotification(oMessage: Observable<Message>): Observable<Message> = oMessage
}
