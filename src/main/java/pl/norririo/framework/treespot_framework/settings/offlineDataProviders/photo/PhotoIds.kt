package pl.norririo.framework.treespot_framework.settings.offlineDataProviders.photo

import pl.norririo.framework.treespot_database.TreespotDatabaseManager

/** The Ints of the first column of a query on the content database. */
internal fun queryIds(sql: String): List<Int> =
    TreespotDatabaseManager.currentDatabase.database.rawQuery(sql, null).use { cursor ->
        generateSequence { if (cursor.moveToNext()) cursor.getInt(0) else null }.toList()
    }
