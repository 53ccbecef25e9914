/*
 * Works out a store's opening state for a given day from its per-weekday StoreOpenTime entries.
 * Both methods map the date to a weekday and take that day's entry, throwing IllegalStateException
 * when the list has none.
 */
package pl.norririo.framework.mall_framework.entity

import java.util.Calendar
import java.util.Date
import pl.norririo.framework.mall_framework.constants.DayOfWeek
import pl.norririo.library.android_utils_library.currentTimeToMinutesAfterMidnight

class OpenTime(
    private val openTime: List<StoreOpenTime>
) {

    fun getOpenTimeState(date: Date = Date()): OpenTimeState {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Shifts Calendar's Sunday-first numbering so that Monday gives 1 and Sunday gives 7, e.g.
        // Monday (2) gives (2+5)%7+1 = 1.
        val day = DayOfWeek.fromInt((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1)
        val todayOpenTime = openTime.firstOrNull { it.dayOfWeek == day }?:throw IllegalStateException("You have to include openStore in StoreSqlBuilder!")
        // Start and end times are stored as minutes after midnight
        val currentTime = calendar.currentTimeToMinutesAfterMidnight()
        return when {
            // Equal start and end times, or a zero at either end, mark the whole day as closed.
            todayOpenTime.startTime == todayOpenTime.endTime
                    || todayOpenTime.startTime == 0
                    || todayOpenTime.endTime == 0 -> OpenTimeState.CLOSED_TODAY
            currentTime < todayOpenTime.startTime -> OpenTimeState.WILL_BE_OPENED
            // With start 540 and end 1020, a current time of 600 gives CURRENTLY_OPENED, and 1020
            // or later gives ALREADY_CLOSED.
            currentTime < todayOpenTime.endTime
                    && currentTime >= todayOpenTime.startTime -> OpenTimeState.CURRENTLY_OPENED
            else -> OpenTimeState.ALREADY_CLOSED
        }
    }

    fun getOpenTime(date: Date): StoreOpenTime {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val day = DayOfWeek.fromInt((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1)
        return openTime.firstOrNull { it.dayOfWeek == day }?:throw IllegalStateException("You have to include openStore in StoreSqlBuilder!")
    }
}
