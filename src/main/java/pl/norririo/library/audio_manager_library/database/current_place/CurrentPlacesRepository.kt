/*
 * Contract for reading, watching, replacing and clearing a trip's current place.
 */
package pl.norririo.library.audio_manager_library.database.current_place

import androidx.lifecycle.LiveData

import pl.norririo.library.audio_manager_library.model.CurrentPlace

interface CurrentPlacesRepository {

    suspend fun getCurrentPlace(tripId: Int): CurrentPlace?

    fun observeCurrentPlace(tripId: Int): LiveData<CurrentPlace>

    /**
     * Returns the stored row's ID as an Int.
     */
    suspend fun setCurrentPlace(place: CurrentPlace): Int?

    suspend fun removeCurrentPlaces(tripId: Int): Int

}
