/*
 * Keeps a planner table in every content database the manager opens, and on a replace copies its
 * item ids from the old database into the new one.
 */
package pl.norririo.framework.treespot_database.interferer

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import pl.norririo.framework.core_database.main.DatabaseInterferer

/**
 * The planner's table lives in every content database; its rows move to a downloaded one.
 */
object PlannerInterferer : DatabaseInterferer {

    /**
     * IF NOT EXISTS lets this run on every open without error.
     */
    override fun onOpen(database: SQLiteDatabase) =
            database.execSQL("CREATE TABLE IF NOT EXISTS planner (item_id INTEGER PRIMARY KEY)")

    override fun onReplace(oldDatabase: SQLiteDatabase, newDatabase: SQLiteDatabase) {
        oldDatabase.rawQuery("SELECT item_id FROM planner", null).use { cursor ->
            while (cursor.moveToNext()) {
                val row = ContentValues().apply { put("item_id", cursor.getInt(0)) }
                // item_id is the primary key, so an id the downloaded file already holds is
                // skipped instead of failing the copy.
                newDatabase.insertWithOnConflict("planner", null, row, SQLiteDatabase.CONFLICT_IGNORE)
            }
        }
    }
}
