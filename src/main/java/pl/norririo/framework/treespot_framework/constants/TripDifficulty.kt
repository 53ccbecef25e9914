package pl.norririo.framework.treespot_framework.constants

/**
 * trip.difficulty: 1 easy, 2 medium, 3 hard, anything else undefined.
 */
enum class TripDifficulty(val value: Int) {
    UNDEFINED(0), EASY(1), MEDIUM(2), HARD(3);

    companion object {
        fun fromInt(value: Int): TripDifficulty = values().firstOrNull { it.value == value } ?: UNDEFINED
    }
}
