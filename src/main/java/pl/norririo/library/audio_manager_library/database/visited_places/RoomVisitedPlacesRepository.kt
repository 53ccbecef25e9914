/*
 * Room-backed visited-places store that passes each call to the DAO unchanged, apart from
 * narrowing the insert's Long row ID to Int.
 */
package pl.norririo.library.audio_manager_library.database.visited_places

import androidx.lifecycle.LiveData

import pl.norririo.library.audio_manager_library.model.VisitedPlace

class RoomVisitedPlacesRepository(
    private val visitedPlacesDao: VisitedPlacesDao
) : VisitedPlacesRepository {

    override suspend fun getVisitedPlaces(tripId: Int): List<VisitedPlace>? {
        return visitedPlacesDao.getVisitedPlaces(tripId)
    }

    override fun observeVisitedPlaces(tripId: Int): LiveData<List<VisitedPlace>> {
        return visitedPlacesDao.observeVisitedPlaces(tripId)
    }

    /**
     * The LiveData emits the count again whenever the table changes.
     */
    override fun observeVisitedPlacesSize(tripId: Int): LiveData<Int> {
        return visitedPlacesDao.observeVisitedPlacesSize(tripId)
    }

    override suspend fun addVisitedPlace(place: VisitedPlace): Int? {
        // The DAO ignores conflicting rows, so a duplicate yields -1, which stays -1 after
        // toInt().
        return visitedPlacesDao.addVisitedPlace(place).toInt()
    }

    override suspend fun removeVisitedPlaces(tripId: Int): Int? {
        return visitedPlacesDao.removeVisitedPlaces(tripId)
    }

}
