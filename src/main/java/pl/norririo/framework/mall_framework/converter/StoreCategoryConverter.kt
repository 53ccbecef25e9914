/*
 * Maps a cursor row onto a StoreCategory. Unlike the other converters, the title is first in
 * getColumns, so slot 0 of getIndexes() is the title and slot 4 is the sequence. Each slot of -1
 * is skipped, leaving that property unchanged.
 */
package pl.norririo.framework.mall_framework.converter

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.mall_framework.entity.StoreCategory
import pl.norririo.framework.treespot_database.tables.mallTable.StoreCategoryTable

class StoreCategoryConverter : ConverterImpl<StoreCategory>() {
    override fun createInstance(id: Int) = StoreCategory(id)


    /**
     * The order here fixes which getIndexes() slot each branch in convert reads. Reordering this
     * list without reordering convert assigns values to the wrong properties.
     */
    override fun getColumns(): MutableList<String> = mutableListOf(
        StoreCategoryTable.Translation.TITLE,
        "store_category.parent_id",
        "store_category.background_id",
        "store_category.logo",
        "store_category.sequence"
    )

    override fun convert(cursor: Cursor, entity: StoreCategory): Int {
        getIndexes()[0].let {
            if (it != -1) {
                entity.title = cursor.getString(it)
            }
        }
        getIndexes()[1].let {
            if (it != -1) {
                // parentId, background_id and sequence are read as ints, so a SQL NULL comes
                // through as whatever getInt returns for it.
                entity.parentId = cursor.getInt(it)
            }
        }
        getIndexes()[2].let {
            if (it != -1) {
                entity.background_id = cursor.getInt(it)
            }
        }
        getIndexes()[3].let {
            if (it != -1) {
                entity.logo = cursor.getString(it)
            }
        }
        getIndexes()[4].let {
            if (it != -1) {
                entity.sequence = cursor.getInt(it)
            }
        }
        // This equals the five columns listed. It is written as an explicit return because convert
        // has a block body here.
        return 5
    }
}
