/*
 * Starts router initialization whenever an RxJava event string reports a database switch or an
 * inserted router item, and ignores any other string.
 */
package pl.norririo.framework.treespot_framework.router

import io.reactivex.functions.Consumer

internal object InitListenersConsumer : Consumer<String> {

    override fun accept(t: String) {
        when (t) {
            "action_database_switched",
            "action_router_item_inserted" -> {
                RouterInitializationService.defaultStart()
            }
        }
    }
}
