package pl.norririo.framework.core_database.databaseManager

import android.app.Application
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import java.io.File

abstract class AbstractDatabaseManager {

    lateinit var application: Application
    lateinit var configurations: List<DatabaseConfiguration>

    /** The configuration served (the first one). */
    val configuration: DatabaseConfiguration
        get() = configurations.first()

    /** The content server; the system property [BASE_URL_PROPERTY] overrides the configured url. */
    val baseUrl: String
        get() = System.getProperty(BASE_URL_PROPERTY) ?: configuration.url

    abstract val currentDatabase: ControlledDatabase

    /** The local update times: a [DatabaseUpdateTime]. */
    abstract val memory: Any

    open fun initialize(initializator: DatabaseManagerInitializator): AbstractDatabaseManager {
        application = initializator.application
        configurations = initializator.databaseConfigurations
        return this
    }

    /** Opens the local content database, creating it when there is none. */
    abstract fun createDatabase()

    /** Puts a downloaded database file in place of the current one. */
    abstract fun replaceDatabase(downloaded: File)

    companion object {
        const val BASE_URL_PROPERTY = "treespot.baseUrl"
    }
}
