package pl.norririo.framework.core_database

import android.app.Application
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.framework.core_database.main.DatabaseInterferer

/**
 * Holds the application and the database settings; [initialize] runs before any database use.
 */
object DatabaseApplication {

    lateinit var application: Application

    lateinit var settings: AbstractDatabaseSettings

    fun initialize(initializator: DatabaseInitializator) {
        application = initializator.application
        settings = initializator.databaseSettings
        DatabaseInterferer.Memory.context = application
        // Restores the language picked in an earlier run.
        LanguageManager(application)
    }
}
