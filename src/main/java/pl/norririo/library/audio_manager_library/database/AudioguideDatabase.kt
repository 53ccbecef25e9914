/*
 * Room database holding four entity tables (trips, their places, visited places and current
 * places) at schema version 7. Room generates the implementation and supplies one DAO per area of
 * data.
 */
package pl.norririo.library.audio_manager_library.database

import androidx.room.Database
import androidx.room.RoomDatabase
import pl.norririo.library.audio_manager_library.database.audio_trip.AudioTripDao
import pl.norririo.library.audio_manager_library.database.current_place.CurrentPlacesDao
import pl.norririo.library.audio_manager_library.database.visited_places.VisitedPlacesDao
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.model.AudioTrip
import pl.norririo.library.audio_manager_library.model.CurrentPlace
import pl.norririo.library.audio_manager_library.model.VisitedPlace

/**
 * When any listed entity's columns change, Room requires this version number to increase.
 */
@Database(entities = [AudioPlace::class, AudioTrip::class, VisitedPlace::class, CurrentPlace::class], version = 7)
internal abstract class AudioguideDatabase : RoomDatabase() {

    /**
     * Serves both the AudioTrip and AudioPlace tables, including the transactional
     * trip-with-places insert.
     */
    abstract val audioTripDao: AudioTripDao
    abstract val visitedPlacesDao: VisitedPlacesDao
    abstract val currentPlacesDao: CurrentPlacesDao
}
