package pl.norririo.framework.core_database.extensions

import android.database.Cursor
import pl.norririo.library.android_utils_library.toDefaultDate
import java.util.Date

/** A "yyyy-MM-dd HH:mm:ss" column as a date; null when empty. */
fun Cursor.getDate(index: Int): Date? = getNullableString(index)?.toDefaultDate()

fun Cursor.getNullableString(index: Int): String? = if (isNull(index)) null else getString(index)

/** The value of the last column of the current row, 0 when there is no row. */
fun Cursor.getMaxValue(): Int = if (isBeforeFirst || isAfterLast) 0 else getInt(columnCount - 1)
