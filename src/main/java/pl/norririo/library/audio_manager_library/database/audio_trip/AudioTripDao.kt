package pl.norririo.library.audio_manager_library.database.audio_trip

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.model.AudioTrip
import pl.norririo.library.audio_manager_library.model.AudioTripWithPlaces

/**
 * All inserts use REPLACE, so adding a trip or place whose key already exists deletes the old row
 * and writes the new one instead of failing.
 */
@Dao
/**
 * Database dao interface for audioguide trips.
 */
internal interface AudioTripDao {

    /**
     * Adds [AudioTrip] to database.
     *
     * Returns Long representing id of inserted entity.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addAudioTrip(trip: AudioTrip): Long

    /**
     * Synchronous version of [addAudioTrip].
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addAudioTripSync(trip: AudioTrip): Long

    /**
     * Adds [AudioPlace] to database.
     *
     * Returns Long representing id of inserted entity.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addAudioPlace(place: AudioPlace): Long

    /**
     * Synchronous version of [addAudioPlace].
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addAudioPlaceSync(place: AudioPlace): Long

    /**
     * Adds [AudioTripWithPlaces] to database.
     */
    @Transaction
    fun addAudioTripWithPlaces(trip: AudioTripWithPlaces): List<Long> {
        val placesId: MutableList<Long> = mutableListOf()
        // The returned row id is discarded. Places are linked through trip.audioTrip.id, so that
        // field must already hold the trip's final id.
        addAudioTripSync(trip.audioTrip)
        // With null places, only the trip is written and an empty list is returned.
        val places = trip.audioPlaces ?: listOf()
        for (place in places) {
            // This overwrites tripId on the caller's own place objects, so the caller sees the
            // change.
            place.tripId = trip.audioTrip.id
            val placeId = addAudioPlaceSync(place)
            placesId.add(placeId)
        }

        // Ids are in the same order as audioPlaces, e.g. three places give three ids.
        return placesId
    }

    /**
     * Removes [AudioTrip] kept under [tripId] id from database.
     *
     * Returns number of rows affected by the query.
     */
    @Query("DELETE FROM AudioTrip WHERE id=:tripId")
    suspend fun removeAudioTrip(tripId: Int): Int

    /**
     * Observes [AudioTripWithPlaces] kept under [tripId] id from database.
     */
    @Query("SELECT * FROM AudioTrip WHERE id=:tripId")
    fun observeAudioTrip(tripId: Int): LiveData<AudioTripWithPlaces>

    /**
     * Gets [AudioTripWithPlaces] kept under [tripId] id from database.
     */
    @Query("SELECT * FROM AudioTrip WHERE id=:tripId")
    fun getAudioTrip(tripId: Int): AudioTripWithPlaces

    /**
     * Observes all trips in database.
     */
    @Query("SELECT * FROM AudioTrip")
    fun observeAudioTrips(): LiveData<List<AudioTripWithPlaces>>

    /**
     * Gets all trips in database.
     */
    @Query("SELECT * FROM AudioTrip")
    suspend fun getAudioTrips(): List<AudioTripWithPlaces>

    /**
     * Gets all places of trip kept under [tripId] id in database.
     */
    @Query("SELECT * FROM AudioPlace WHERE tripId=:tripId")
    suspend fun getAudioPlaces(tripId: Int): List<AudioPlace>

    /**
     * Gets all places in database.
     */
    @Query("SELECT * FROM AudioPlace")
    suspend fun getAudioPlaces(): List<AudioPlace>

    /**
     * Gets size of all places of trip kept under [tripId] id in database.
     */
    @Query("SELECT COUNT(*) FROM AudioPlace WHERE tripId=:tripId")
    suspend fun getAudioPlacesSize(tripId: Int): Int

    /**
     * Observes all places od trip kept under [tripId] id.
     */
    @Query("SELECT * FROM AudioPlace WHERE tripId=:tripId")
    fun observeAudioPlaces(tripId: Int): LiveData<List<AudioPlace>>

    /**
     * Observes current @[AudioPlace] of trip under [tripId] ID
     */
    @Query(
        "SELECT * FROM AudioPlace " +
                "INNER JOIN CurrentPlace " +
                "ON CurrentPlace.itemId=AudioPlace.itemId AND " +
                "CurrentPlace.tripId=AudioPlace.tripId " +
                "WHERE AudioPlace.tripId=:tripId"
    )
    /**
     * The join matches on both itemId and tripId. With no matching CurrentPlace row, the LiveData
     * emits null; with several, Room keeps only the first row.
     */
    fun observeCurrentAudioPlace(tripId: Int): LiveData<AudioPlace>
}
