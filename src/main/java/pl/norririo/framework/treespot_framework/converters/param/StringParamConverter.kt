/*
 * Maps a cursor row onto a StringParam: the id of the item it belongs to and its value read as a
 * String. Both are read by position through the base class's indexes.
 */
package pl.norririo.framework.treespot_framework.converters.param

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.treespot_framework.converters.ifPresent
import pl.norririo.framework.treespot_framework.entities.param.StringParam

class StringParamConverter : ConverterImpl<StringParam>() {

    override fun createInstance(id: Int): StringParam = StringParam(id)

    override fun getColumns(): MutableList<String> = mutableListOf("item_param.item_id", "item_param.value")

    override fun convert(cursor: Cursor, entity: StringParam): Int {
        cursor.ifPresent(indexes[0]) { entity.itemId = getInt(it) }
        cursor.ifPresent(indexes[1]) { entity.value = getString(it) }
        // Returns 2, the number of columns consumed, even when a column was missing or NULL.
        return 2
    }
}
