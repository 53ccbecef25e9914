/*
 * Maps a cursor row onto an ItemCategory with three columns: its translated name, parent id and
 * type. convert reads indexes[0] to indexes[2] in the order getColumns lists the columns, so the
 * two lists must change together.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.entities.ItemCategory

class ItemCategoryConverter : ConverterImpl<ItemCategory>() {

    override fun createInstance(id: Int): ItemCategory = ItemCategory(id)

    override fun getColumns(): MutableList<String> = mutableListOf("category_translation.name", "category.parent_id", "category.type")

    override fun convert(cursor: Cursor, entity: ItemCategory): Int {
        cursor.ifPresent(indexes[0]) { entity.name = getString(it) }
        cursor.ifPresent(indexes[1]) { entity.parentId = getInt(it) }
        cursor.ifPresent(indexes[2]) { entity.type = CategoryType.fromString(getString(it)) }
        // Returns 3, the number of columns consumed. A column that is missing or NULL leaves its
        // field as the entity had it, but it is still counted.
        return 3
    }
}
