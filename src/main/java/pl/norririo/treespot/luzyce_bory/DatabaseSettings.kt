/*
 * Describes the single remote database this app uses, the manager that handles it and the router
 * settings tied to it.
 */
package pl.norririo.treespot.luzyce_bory

import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_database.configuration.AbstractRouterSettings
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_database.main.DatabaseInterferer
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.interferer.PlannerInterferer

object DatabaseSettings : AbstractDatabaseSettings() {

    override val routerSettings: AbstractRouterSettings = RouterSettings

    override val databaseManager: AbstractDatabaseManager = TreespotDatabaseManager

    /**
     * Because this is a getter, every read builds a new list with one configuration (id 44) and a
     * new mutable interferer list holding only PlannerInterferer. Changes made to a list from one
     * read do not carry over to the next read.
     */
    override val databaseConfigurations: List<DatabaseConfiguration>
        get() = listOf(DatabaseConfiguration(databaseId = 44,
            url = "http://app-data.example/",
            interferers = mutableListOf<DatabaseInterferer>(PlannerInterferer)))

    override val multimediaTranslationEnabled: Boolean = true

    override val itemWeightEnabled: Boolean = true
}
