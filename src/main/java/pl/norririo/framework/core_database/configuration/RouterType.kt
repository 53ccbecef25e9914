package pl.norririo.framework.core_database.configuration

/**
 * NONE: no routes; GPX: each trip's track is one segment with the trip's id; NAVIGATION: segments
 * come from the route tables.
 */
enum class RouterType {
    NONE, GPX, NAVIGATION;

    fun isOn(): Boolean = this != NONE
}
