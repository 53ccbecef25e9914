/*
 * Implements AudioTripRepository by forwarding each call to a single AudioTripDao, with no caching
 * or state of its own. The LiveData methods are not suspending and return Room's observable
 * queries, which emit again when their tables change. Only addAudioTripWithPlaces switches
 * dispatcher and turns the DAO's result into a Boolean.
 */
package pl.norririo.library.audio_manager_library.database.audio_trip

import androidx.lifecycle.LiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.model.AudioTrip
import pl.norririo.library.audio_manager_library.model.AudioTripWithPlaces

/**
 * Repository for audiguide trips based on Room database.
 */
internal class RoomAudioTripRepository(
    private val audioTripDao: AudioTripDao
) : AudioTripRepository {

    override fun observeAudioTrip(tripId: Int): LiveData<AudioTripWithPlaces> {
        return audioTripDao.observeAudioTrip(tripId)
    }

    override suspend fun getAudioTrip(tripId: Int): AudioTripWithPlaces {
        return audioTripDao.getAudioTrip(tripId)
    }

    override fun observeAudioTrips(): LiveData<List<AudioTripWithPlaces>> {
        return audioTripDao.observeAudioTrips()
    }

    override suspend fun getAudioTrips(): List<AudioTripWithPlaces> {
        return audioTripDao.getAudioTrips()
    }

    override suspend fun addAudioTrip(trip: AudioTrip): Long {
        return audioTripDao.addAudioTrip(trip)
    }

    override suspend fun removeAudioTrip(tripId: Int): Int {
        return audioTripDao.removeAudioTrip(tripId)
    }

    override suspend fun addAudioPlace(place: AudioPlace): Long {
        return audioTripDao.addAudioPlace(place)
    }

    override fun observeAudioPlaces(tripId: Int): LiveData<List<AudioPlace>> {
        return audioTripDao.observeAudioPlaces(tripId)
    }

    override suspend fun getAudioPlaces(tripId: Int): List<AudioPlace> {
        return audioTripDao.getAudioPlaces(tripId)
    }

    override suspend fun getAudioPlaces(): List<AudioPlace> {
        return audioTripDao.getAudioPlaces()
    }

    override suspend fun getAudioPlacesSize(tripId: Int): Int {
        return audioTripDao.getAudioPlacesSize(tripId)
    }

    /**
     * Returns true when the DAO hands back at least one place id. A trip with three places gives
     * three ids and so true. A null or empty place list gives an empty id list and so false, even
     * though the trip row itself was inserted.
     */
    override suspend fun addAudioTripWithPlaces(trip: AudioTripWithPlaces): Boolean =
        coroutineScope {
            // The DAO's transactional insert is a blocking, non-suspending call, so it is moved
            // off the caller's dispatcher.
            withContext(Dispatchers.Default) {
                audioTripDao.addAudioTripWithPlaces(trip).isNotEmpty()
            }
        }

    /**
     * The DAO joins on both itemId and tripId, so a place is emitted only while a matching
     * CurrentPlace row exists.
     */
    override fun observeCurrentAudioPlace(tripId: Int): LiveData<AudioPlace> {
        return audioTripDao.observeCurrentAudioPlace(tripId)
    }
}
