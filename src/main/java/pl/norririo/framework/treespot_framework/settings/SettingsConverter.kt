/*
 * Fills a SettingEntity's customAttributes map from rows of serviceTask/value pairs, adding one
 * entry per row.
 */
package pl.norririo.framework.treespot_framework.settings

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.treespot_framework.entities.SettingEntity

class SettingsConverter : ConverterImpl<SettingEntity>() {
    override fun createInstance(id: Int): SettingEntity {
        return SettingEntity()
    }

    override fun getColumns(): MutableList<String> {
        return mutableListOf(
            "serviceTask", "value"
        )
    }

    override fun convert(cursor: Cursor, entity: SettingEntity): Int {
        // The index list follows the order of getColumns, so index 0 is serviceTask and index 1 is
        // value. An index of -1 is treated as a missing column, and the row is then skipped.
        val serviceTaskEnumName = indexes[0].takeIf { it != -1 }?.let { cursor.getString(it) }
        val value = indexes[1].takeIf { it != -1 }?.let { cursor.getString(it) }

        if (serviceTaskEnumName != null && value != null) {
            // If a serviceTask repeats, the later row overwrites the earlier value.
            entity.customAttributes[serviceTaskEnumName] = value
        }

        // Returns 2 whether or not an entry was stored.
        return 2
    }
}
