package pl.norririo.framework.core_database.configuration

import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.main.DatabaseConfiguration

abstract class AbstractDatabaseSettings {
    abstract val routerSettings: AbstractRouterSettings
    abstract val databaseManager: AbstractDatabaseManager
    abstract val databaseConfigurations: List<DatabaseConfiguration>

    /** Multimedia titles come from multimedia_translation in the current language. */
    open val multimediaTranslationEnabled: Boolean = false

    /** Items carry a weight that lists sort by. */
    open val itemWeightEnabled: Boolean = false
}
