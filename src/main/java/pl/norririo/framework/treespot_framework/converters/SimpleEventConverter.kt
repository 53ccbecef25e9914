/*
 * Fills a SimpleEvent from the shared simple item columns followed by the event's start and end
 * dates. readSimple returns 10, so the dates are read at indexes 10 and 11, and convert returns
 * 12.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_database.extensions.getDate
import pl.norririo.framework.treespot_framework.entities.SimpleEvent

class SimpleEventConverter : ConverterImpl<SimpleEvent>() {

    override fun createInstance(id: Int): SimpleEvent = SimpleEvent(id)

    override fun getColumns(): MutableList<String> = (simpleColumns + listOf("event.date_start", "event.date_end")).toMutableList()

    override fun convert(cursor: Cursor, entity: SimpleEvent): Int {
        val index = readSimple(cursor, indexes, entity)
        cursor.ifPresent(indexes[index]) { entity.dateStart = getDate(it) }
        cursor.ifPresent(indexes[index + 1]) { entity.dateEnd = getDate(it) }
        return index + 2
    }
}
