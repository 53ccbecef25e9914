/*
 * Contract for recording, reading, watching and clearing the places visited on a trip.
 */
package pl.norririo.library.audio_manager_library.database.visited_places

import androidx.lifecycle.LiveData

import pl.norririo.library.audio_manager_library.model.VisitedPlace

interface VisitedPlacesRepository {

    suspend fun getVisitedPlaces(tripId: Int): List<VisitedPlace>?

    fun observeVisitedPlaces(tripId: Int): LiveData<List<VisitedPlace>>

    fun observeVisitedPlacesSize(tripId: Int): LiveData<Int>

    /**
     * Returns the row ID; the Room implementation gives -1 for an ignored duplicate.
     */
    suspend fun addVisitedPlace(place: VisitedPlace): Int?

    suspend fun removeVisitedPlaces(tripId: Int): Int?

}
