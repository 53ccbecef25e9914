package pl.norririo.library.audio_manager_library.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The place of a trip that the user is heading for; one per trip.
 */
@Entity
data class CurrentPlace(
    @PrimaryKey
    val tripId: Int,
    val itemId: Int
)
