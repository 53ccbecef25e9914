/*
 * Implements the current-place contract by handing each call to the DAO; only setCurrentPlace adds
 * logic, deleting the trip's rows before inserting, so callers replace the place rather than
 * append to it.
 */
package pl.norririo.library.audio_manager_library.database.current_place

import androidx.lifecycle.LiveData

import pl.norririo.library.audio_manager_library.model.CurrentPlace

class RoomCurrentPlacesRepository(
    private val currentPlacesDao: CurrentPlacesDao
) : CurrentPlacesRepository {

    override suspend fun getCurrentPlace(tripId: Int): CurrentPlace? {
        return currentPlacesDao.getCurrentPlace(tripId)
    }

    override fun observeCurrentPlace(tripId: Int): LiveData<CurrentPlace> {
        return currentPlacesDao.observeCurrentPlace(tripId)
    }

    override suspend fun setCurrentPlace(place: CurrentPlace): Int? {
        // Keep a single current place per trip: clear the old one before inserting
        removeCurrentPlaces(place.tripId)
        // The Long row ID is narrowed with toInt(), so the result is never null despite the Int?
        // type.
        return currentPlacesDao.setCurrentPlace(place).toInt()
    }

    override suspend fun removeCurrentPlaces(tripId: Int): Int {
        return currentPlacesDao.removeCurrentPlaces(tripId)
    }

}
