/*
 * Carries the application and settings that DatabaseApplication.initialize stores.
 */
package pl.norririo.framework.core_database

import android.app.Application
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings

class DatabaseInitializator(val application: Application, val databaseSettings: AbstractDatabaseSettings)
