package pl.norririo.library.audio_manager_library.model

import androidx.room.Embedded
import androidx.room.Relation

/**
 * A trip with its places, read by Room in one query per trip.
 */
class AudioTripWithPlaces(
    @Embedded
    val audioTrip: AudioTrip
) {
    @Relation(parentColumn = "id", entityColumn = "tripId")
    var audioPlaces: List<AudioPlace>? = null
}
