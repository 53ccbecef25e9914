/*
 * Fills a SimpleItem from the shared simple item columns only and returns 10, the index just after
 * them.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

open class SimpleItemConverter : ConverterImpl<SimpleItem>() {

    override fun createInstance(id: Int): SimpleItem = SimpleItem(id)

    override fun getColumns(): MutableList<String> = simpleColumns.toMutableList()

    /**
     * The cast selects the AbstractSimpleItem overload below. Without it, the call would resolve
     * to this same, more specific method and call itself forever.
     */
    override fun convert(cursor: Cursor, entity: SimpleItem): Int = convert(cursor, entity as AbstractSimpleItem)

    /**
     * Fills what every item has; returns the index of the next column.
     */
    fun convert(cursor: Cursor, entity: AbstractSimpleItem): Int = readSimple(cursor, indexes, entity)
}
