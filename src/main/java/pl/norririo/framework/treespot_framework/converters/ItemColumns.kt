/*
 * Column lists and readers that the item converters chain together. Each read function fills its
 * part of an entity and returns the index where the next part starts, and a converter passes that
 * value as from to the next reader. A converter's getColumns joins these lists in the same order
 * its convert calls the readers, so each list must match its reader's index order. A column the
 * query left out, or one that is NULL, leaves the entity's value untouched.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.extensions.getDate
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractItem
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.units_library.time.Minute

/** Runs read with the column's index when the query selected the column and it is not NULL. */
internal inline fun Cursor.ifPresent(index: Int, read: Cursor.(Int) -> Unit) {
    // Both checks run before read, so read never gets -1 or a NULL column and its typed getter
    // needs no guard.
    if (index != -1 && !isNull(index)) read(index)
}

/** What every item has, in the order [readSimple] reads them. */
internal val simpleColumns = listOf("item_translation.name", "item.type", "item.category_id", "item.address",
        "item.latitude", "item.longitude", "item.photo_id", "item.has_photo", "item.weight", "item.date_modify")

internal fun readSimple(cursor: Cursor, indexes: List<Int>, entity: AbstractSimpleItem): Int {
    cursor.ifPresent(indexes[0]) { entity.name = getString(it) }
    cursor.ifPresent(indexes[1]) { entity.categoryType = CategoryType.fromString(getString(it)) }
    cursor.ifPresent(indexes[2]) { entity.categoryId = getInt(it) }
    cursor.ifPresent(indexes[3]) { entity.address = getString(it) }
    cursor.ifPresent(indexes[4]) { entity.latitude = getDouble(it) }
    cursor.ifPresent(indexes[5]) { entity.longitude = getDouble(it) }
    cursor.ifPresent(indexes[6]) { entity.photoId = getInt(it) }
    // Only 1 counts as true; 0 or any other number sets false.
    cursor.ifPresent(indexes[7]) { entity.hasPhoto = getInt(it) == 1 }
    cursor.ifPresent(indexes[8]) { entity.weight = getInt(it) }
    // date_modify is kept as its raw string under the key "dateModify" and is not parsed into a
    // date.
    cursor.ifPresent(indexes[9]) { entity.customAttributes["dateModify"] = getString(it) }
    // Returns 10, which is where readDetails or readTrip starts when it is chained after this.
    return simpleColumns.size
}

/** What a detail screen adds, read by [readDetails] from index [from]. */
internal val detailColumns = listOf("item_translation.description", "item.phone", "item.www", "item.email",
        "event.date_start", "event.date_end")

internal fun readDetails(cursor: Cursor, indexes: List<Int>, entity: AbstractItem, from: Int): Int {
    cursor.ifPresent(indexes[from]) { entity.description = getString(it) }
    // The value is a comma-separated list: "123, 456,," becomes ["123", "456"], because blanks
    // left after trimming are dropped.
    cursor.ifPresent(indexes[from + 1]) { entity.phone = getString(it).split(',').map(String::trim).filter(String::isNotEmpty) }
    cursor.ifPresent(indexes[from + 2]) { entity.www = getString(it) }
    cursor.ifPresent(indexes[from + 3]) { entity.email = getString(it) }
    cursor.ifPresent(indexes[from + 4]) { entity.dateStart = getDate(it) }
    cursor.ifPresent(indexes[from + 5]) { entity.dateEnd = getDate(it) }
    // When called after readSimple, from is 10, so the reads cover indexes 10 to 15 and the result
    // is 16.
    return from + detailColumns.size
}

/** A trip's length (km), duration (minutes) and difficulty, read by [readTrip] from index [from]. */
internal val tripColumns = listOf("trip.distance", "trip.duration", "trip.difficulty")

internal fun readTrip(cursor: Cursor, indexes: List<Int>, from: Int, fill: (length: Double, duration: Minute, difficulty: Int) -> Unit): Int {
    var length = 0.0
    // If a column is missing or NULL, fill still runs and gets length 0.0, duration Minute(-1) and
    // difficulty 0, which TripDifficulty.fromInt maps to UNDEFINED.
    var duration = Minute(-1L)
    var difficulty = 0
    cursor.ifPresent(indexes[from]) { length = getDouble(it) }
    cursor.ifPresent(indexes[from + 1]) { duration = Minute(getLong(it)) }
    cursor.ifPresent(indexes[from + 2]) { difficulty = getInt(it) }
    // fill is called exactly once, after all three reads, so the caller sets the three trip fields
    // together.
    fill(length, duration, difficulty)
    // After readSimple alone, from is 10 and this returns 13; after readDetails, from is 16 and
    // this returns 19.
    return from + tripColumns.size
}
