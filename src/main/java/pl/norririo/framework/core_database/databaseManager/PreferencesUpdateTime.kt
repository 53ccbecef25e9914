/*
 * Keeps each database's update time as epoch milliseconds in private preferences, keyed by the
 * database id's decimal text.
 */
package pl.norririo.framework.core_database.databaseManager

import android.content.Context
import java.util.Date

/**
 * Update times kept in shared preferences.
 */
class PreferencesUpdateTime(context: Context) : DatabaseUpdateTime {

    private val preferences = context.getSharedPreferences("database_update_time", Context.MODE_PRIVATE)

    /**
     * -1 is the marker for no entry, so a database with no stored time reads as null.
     */
    override fun getUpdateTime(databaseId: Int): Date? =
            preferences.getLong("$databaseId", -1L).takeIf { it != -1L }?.let { Date(it) }

    override fun setUpdateTime(databaseId: Int, updateTime: Date) =
            preferences.edit().putLong("$databaseId", updateTime.time).apply()
}
