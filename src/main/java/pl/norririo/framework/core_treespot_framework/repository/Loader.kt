package pl.norririo.framework.core_treespot_framework.repository

import android.database.Cursor
import android.database.sqlite.SQLiteException
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * Runs a query on the manager's current database, waiting until there is one.
 */
class Loader(private val manager: AbstractDatabaseManager) {

    fun load(rawSql: RawSql): Cursor = manager.currentDatabase.database.rawQuery(rawSql.statement, rawSql.params.toTypedArray())

    /** The cursor of the query, or null when the query fails. */
    fun simpleLoad(rawSql: RawSql): Cursor? = try {
        load(rawSql)
    } catch (e: SQLiteException) {
        e.printStackTrace()
        null
    }
}
