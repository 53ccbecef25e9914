package pl.norririo.library.audio_manager_library.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An audio trip; its places point at [id] and go with it when it is deleted.
 */
@Entity
data class AudioTrip(
    @PrimaryKey
    val id: Int,
    val name: String
)
