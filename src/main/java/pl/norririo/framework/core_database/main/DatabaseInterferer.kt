package pl.norririo.framework.core_database.main

import android.content.Context
import android.database.sqlite.SQLiteDatabase

/**
 * Keeps data of its own in the content databases.
 */
interface DatabaseInterferer {

    /** Runs on every content database opened, new or downloaded, before it is used. */
    fun onOpen(database: SQLiteDatabase)

    /** Runs when [newDatabase] (already opened) is about to take the place of [oldDatabase]. */
    fun onReplace(oldDatabase: SQLiteDatabase, newDatabase: SQLiteDatabase)

    companion object Memory {
        lateinit var context: Context
    }
}
