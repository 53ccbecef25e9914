/*
 * Room queries for a trip's current place, keyed by tripId, to read it once, observe it or delete
 * it.
 */
package pl.norririo.library.audio_manager_library.database.current_place

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import pl.norririo.library.audio_manager_library.model.CurrentPlace

@Dao
interface CurrentPlacesDao {

    @Query("SELECT * FROM CurrentPlace WHERE tripId=:tripId")
    suspend fun getCurrentPlace(tripId: Int): CurrentPlace?

    @Query("SELECT * FROM CurrentPlace WHERE tripId=:tripId")
    fun observeCurrentPlace(tripId: Int): LiveData<CurrentPlace>

    /**
     * The default conflict strategy aborts on a key conflict; returns the new row ID.
     */
    @Insert
    suspend fun setCurrentPlace(place: CurrentPlace): Long

    /**
     * Returns the number of deleted rows.
     */
    @Query("DELETE FROM CurrentPlace WHERE tripId=:tripId")
    suspend fun removeCurrentPlaces(tripId: Int): Int

}
