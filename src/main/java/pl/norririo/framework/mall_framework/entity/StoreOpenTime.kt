package pl.norririo.framework.mall_framework.entity

import pl.norririo.framework.mall_framework.constants.DayOfWeek

/**
 * A store's hours on one day, in minutes after midnight; equal or 0 times mean closed.
 */
data class StoreOpenTime(
    val dayOfWeek: DayOfWeek,
    var startTime: Int = 0,
    var endTime: Int = 0
)
