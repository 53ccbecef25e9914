package pl.norririo.framework.core_database.converterSystem

import android.database.Cursor

/**
 * Turns query rows into entities.
 */
interface Converter<T> {

    /** Every row of the cursor as a new entity. */
    fun convertAll(cursor: Cursor): List<T>

    /** The cursor's current row into the given entity. */
    fun convertInto(cursor: Cursor, entity: T): T
}
