/*
 * Numbers weekdays 1 to 7 from Monday, with ERROR at -1 as the fallback that fromInt passes to
 * EnumConverter. toString returns that number.
 */
package pl.norririo.framework.mall_framework.constants

import pl.norririo.library.android_utils_library.EnumConverter
import kotlin.math.abs

enum class DayOfWeek(val sequence: Int) {
    MONDAY(1),
    TUESDAY(2),
    WEDNESDAY(3),
    THURSDAY(4),
    FRIDAY(5),
    SATURDAY(6),
    SUNDAY(7),
    ERROR(-1);

    companion object {
        fun fromInt(value: Int) = EnumConverter(ERROR).convert(values(), value.toString())
    }

    override fun toString(): String {
        return sequence.toString()
    }

    /**
     * A difference of 6 covers the week wrap: SUNDAY and MONDAY give |7-1| = 6, true. WEDNESDAY
     * and FRIDAY give 2, false. Equal days or ERROR throw.
     */
    fun isAdjacent(dayOfWeek: DayOfWeek): Boolean {
        if (dayOfWeek == this) throw IllegalArgumentException("Days cannot be adjancet because are the same")
        if (dayOfWeek == ERROR || this == ERROR) throw IllegalArgumentException("One of days is type ERROR")
        val diff = abs(this.sequence - dayOfWeek.sequence)

        return if (diff == 1) true
        else diff == 6
    }
}
