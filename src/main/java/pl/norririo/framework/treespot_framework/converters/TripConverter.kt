/*
 * Fills a Trip from the simple, detail and trip columns in the order getColumns joins them.
 * readSimple returns 10 and readDetails returns 16; readTrip then reads indexes 16 to 18, passes
 * the values to the lambda and returns 19.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.treespot_framework.entities.Trip

class TripConverter : ConverterImpl<Trip>() {

    override fun createInstance(id: Int): Trip = Trip(id)

    override fun getColumns(): MutableList<String> = (simpleColumns + detailColumns + tripColumns).toMutableList()

    override fun convert(cursor: Cursor, entity: Trip): Int =
            readTrip(cursor, indexes, readDetails(cursor, indexes, entity, readSimple(cursor, indexes, entity))) { length, duration, difficulty ->
                entity.length = length
                entity.duration = duration
                entity.difficulty = difficulty
            }
}
