/*
 * Carries what AbstractDatabaseManager.initialize stores: the application and the configurations,
 * of which only the first is served.
 */
package pl.norririo.framework.core_database.databaseManager

import android.app.Application
import pl.norririo.framework.core_database.main.DatabaseConfiguration

class DatabaseManagerInitializator(val application: Application, val databaseConfigurations: List<DatabaseConfiguration>)
