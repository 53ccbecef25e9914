/*
 * Extends the simple item converter with one more column, the item's date_add, which it stores in
 * the entity's custom attributes under the key dateModify.
 */
package pl.norririo.treespot.application_basic.screen.article

import android.database.Cursor
import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

class ArticleConverter : SimpleItemConverter() {
    override fun getColumns(): MutableList<String> {
        return super.getColumns().apply {
            add("item.date_add")
        }
    }

    /**
     * getColumns and convert must stay in step: date_add is appended after the base columns, and
     * returning index + 1 lets a subclass read after it.
     */
    override fun convert(cursor: Cursor, entity: SimpleItem): Int {
        // the base converter returns the index of the next column, which holds "item.date_add"
        return super.convert(cursor, entity as AbstractSimpleItem).let { index ->
            with(indexes[index]) {
                // With -1 stored for this column nothing is read and dateModify stays unset.
                if (this != -1) {
                    entity.customAttributes["dateModify"] = cursor.getString(this)
                }
            }
            index + 1
        }
    }
}
