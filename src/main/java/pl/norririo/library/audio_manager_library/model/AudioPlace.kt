package pl.norririo.library.audio_manager_library.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

/**
 * Deleting an AudioTrip also deletes its places; tripId is indexed for that lookup.
 */
@Entity(
    foreignKeys = [
        ForeignKey(
            entity = AudioTrip::class,
            parentColumns = ["id"],
            childColumns = ["tripId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("tripId")]
)
class AudioPlace(
    var name: String = "",
    var latitude: Double?,
    var longitude: Double?,
    var locationRadius: Double,
    var uri: String? = "",
    var resourceId: Int = -1,
    var beaconId: String = "",
    var itemId: Int,
    var position: Int,
    var tripId: Int,
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0L
) {
    fun getLocation(): LatLngAlt? {
        // Coordinates are captured at creation time, not read live.
        val audioLat = latitude
        val audioLong = longitude
        // Returns null unless both coordinates are set.
        return if (audioLat == null || audioLong == null)
            null
        else object : LatLngAlt {
            override val latitude: Double = audioLat
            override val longitude: Double = audioLong
            /**
             * Altitude is not stored, so it is always 0.0.
             */
            override val altitude: Double = 0.0
        }
    }

    /**
     * Two places are equal when itemId and tripId match, whatever their id, name or coordinates;
     * the hash code is taken from the same two.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is AudioPlace)
            this.itemId == other.itemId && this.tripId == other.tripId
        else false
    }

    override fun hashCode(): Int = 31 * itemId + tripId
}
