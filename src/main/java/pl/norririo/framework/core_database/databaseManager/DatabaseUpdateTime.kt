package pl.norririo.framework.core_database.databaseManager

import java.util.Date

/**
 * When the local copy of a content database was made, as the server dated it; null while there
 * is no downloaded copy.
 */
interface DatabaseUpdateTime {
    fun getUpdateTime(databaseId: Int): Date?
    fun setUpdateTime(databaseId: Int, updateTime: Date)
}
