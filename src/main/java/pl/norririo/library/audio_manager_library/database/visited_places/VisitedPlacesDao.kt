/*
 * Room queries over the VisitedPlace table, each scoped to one tripId: insert, one-shot and
 * observed reads, a live count and bulk delete.
 */
package pl.norririo.library.audio_manager_library.database.visited_places

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import pl.norririo.library.audio_manager_library.model.VisitedPlace

@Dao
interface VisitedPlacesDao {

    /**
     * IGNORE skips a row whose key conflicts and returns -1 instead of throwing.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun addVisitedPlace(place: VisitedPlace): Long

    @Query("SELECT * FROM VisitedPlace WHERE tripId=:tripId")
    suspend fun getVisitedPlaces(tripId: Int): List<VisitedPlace>

    @Query("SELECT * FROM VisitedPlace WHERE tripId=:tripId")
    fun observeVisitedPlaces(tripId: Int): LiveData<List<VisitedPlace>>

    /**
     * Counts in SQL without loading the rows.
     */
    @Query("SELECT COUNT(*) FROM VisitedPlace WHERE tripId=:tripId")
    fun observeVisitedPlacesSize(tripId: Int): LiveData<Int>

    @Query("DELETE FROM VisitedPlace WHERE tripId=:tripId")
    suspend fun removeVisitedPlaces(tripId: Int): Int

}
