package pl.norririo.framework.treespot_framework.router

import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter
import pl.norririo.framework.treespot_database.TreespotDatabaseManager

class ControlledRouterImpl : ControlledRouter() {

    /**
     * Every content database after the first one is a switch: the routers are built again from it.
     */
    override fun initListeners() {
        TreespotDatabaseManager.currentDatabase.dataReady
            .skip(1)
            .map { "action_database_switched" }
            .subscribe(InitListenersConsumer)
    }
}
