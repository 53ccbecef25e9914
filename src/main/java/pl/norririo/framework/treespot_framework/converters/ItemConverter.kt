/*
 * Fills an Item from the simple columns and then the detail columns. readSimple returns 10,
 * readDetails starts at that index, and so convert returns 16.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.treespot_framework.entities.Item

class ItemConverter : ConverterImpl<Item>() {

    override fun createInstance(id: Int): Item = Item(id)

    override fun getColumns(): MutableList<String> = (simpleColumns + detailColumns).toMutableList()

    override fun convert(cursor: Cursor, entity: Item): Int = readDetails(cursor, indexes, entity, readSimple(cursor, indexes, entity))
}
