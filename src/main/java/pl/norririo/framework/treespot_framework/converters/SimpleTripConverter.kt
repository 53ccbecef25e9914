/*
 * Fills a SimpleTrip from the simple columns and then the trip columns. readSimple returns 10, and
 * readTrip reads indexes 10 to 12 and passes length, duration and difficulty to the lambda, which
 * copies them onto the entity; convert returns 13.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.treespot_framework.entities.SimpleTrip

class SimpleTripConverter : ConverterImpl<SimpleTrip>() {

    override fun createInstance(id: Int): SimpleTrip = SimpleTrip(id)

    override fun getColumns(): MutableList<String> = (simpleColumns + tripColumns).toMutableList()

    override fun convert(cursor: Cursor, entity: SimpleTrip): Int =
            readTrip(cursor, indexes, readSimple(cursor, indexes, entity)) { length, duration, difficulty ->
                entity.length = length
                entity.duration = duration
                entity.difficulty = difficulty
            }
}
