package pl.norririo.library.audio_manager_library.database.audio_trip

import androidx.lifecycle.LiveData
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.model.AudioTrip
import pl.norririo.library.audio_manager_library.model.AudioTripWithPlaces

/**
 * Audioguide trips repository interface.
 */
interface AudioTripRepository {

    /**
     * Adds [AudioTrip] to database.
     *
     * Returns Long representing id of inserted entity.
     */
    suspend fun addAudioTrip(trip: AudioTrip): Long

    /**
     * Adds [AudioPlace] to database.
     *
     * Returns Long representing id of inserted entity.
     */
    suspend fun addAudioPlace(place: AudioPlace): Long

    /**
     * Adds [AudioTripWithPlaces] containing [AudioTrip] with corresponding [AudioPlace] to database.
     * Returns true if at least one place was added.
     */
    suspend fun addAudioTripWithPlaces(trip: AudioTripWithPlaces): Boolean

    /**
     * Removes [AudioTrip] kept under [tripId] id from database.
     *
     * Returns number of rows affected by the query.
     */
    suspend fun removeAudioTrip(tripId: Int): Int

    /**
     * Observes [AudioTripWithPlaces] kept under [tripId] id from database.
     */
    fun observeAudioTrip(tripId: Int): LiveData<AudioTripWithPlaces>

    /**
     * Gets [AudioTripWithPlaces] kept under [tripId] id from database.
     */
    suspend fun getAudioTrip(tripId: Int): AudioTripWithPlaces

    /**
     * Observes all trips in database.
     */
    fun observeAudioTrips(): LiveData<List<AudioTripWithPlaces>>

    /**
     * Gets all trips in database.
     */
    suspend fun getAudioTrips(): List<AudioTripWithPlaces>

    /**
     * Gets all places of trip kept under [tripId] id in database.
     */
    suspend fun getAudioPlaces(tripId: Int): List<AudioPlace>

    /**
     * Gets all places in database.
     */
    suspend fun getAudioPlaces(): List<AudioPlace>

    /**
     * Gets size of all places of trip kept under [tripId] id in database.
     */
    suspend fun getAudioPlacesSize(tripId: Int): Int

    /**
     * Observes all places of trip kept under [tripId] id.
     */
    fun observeAudioPlaces(tripId: Int): LiveData<List<AudioPlace>>

    /**
     * Observes current @[AudioPlace] of trip under [tripId] ID
     */
    fun observeCurrentAudioPlace(tripId: Int): LiveData<AudioPlace>
}
