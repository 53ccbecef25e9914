package pl.norririo.framework.mall_framework.entity

/**
 * Where a moment falls in a store's hours of that day.
 */
enum class OpenTimeState {
    CLOSED_TODAY,
    WILL_BE_OPENED,
    CURRENTLY_OPENED,
    ALREADY_CLOSED
}
