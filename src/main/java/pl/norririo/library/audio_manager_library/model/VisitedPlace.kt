package pl.norririo.library.audio_manager_library.model

import androidx.room.Entity

/**
 * A place of a trip that the user has already heard; stored once.
 */
@Entity(primaryKeys = ["tripId", "itemId"])
data class VisitedPlace(
    val tripId: Int,
    val itemId: Int
)
