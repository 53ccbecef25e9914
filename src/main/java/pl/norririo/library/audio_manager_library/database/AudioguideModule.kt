/*
 * Declares a Koin module holding one Room database file, audioguide.db, and three repositories
 * that each wrap one of its DAOs. Every definition is a single, so all injections share one
 * database instance.
 */
package pl.norririo.library.audio_manager_library.database

import androidx.room.Room
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.library.audio_manager_library.database.audio_trip.AudioTripRepository
import pl.norririo.library.audio_manager_library.database.audio_trip.RoomAudioTripRepository
import pl.norririo.library.audio_manager_library.database.current_place.CurrentPlacesRepository
import pl.norririo.library.audio_manager_library.database.current_place.RoomCurrentPlacesRepository
import pl.norririo.library.audio_manager_library.database.visited_places.RoomVisitedPlacesRepository
import pl.norririo.library.audio_manager_library.database.visited_places.VisitedPlacesRepository

/**
 * The audio guide's database and the three repositories that AudioGuideLocationService injects and
 * AudioguideManager takes; the application adds this module to its Koin modules.
 */
object AudioguideModule {

    /**
     * Lets callers write AudioguideModule() to get the module; every call returns the same Module
     * built once.
     */
    operator fun invoke(): Module = audioguideModule

    private val audioguideModule = module {
        single { Room.databaseBuilder(androidContext(), AudioguideDatabase::class.java, "audioguide.db").build() }
        // Each repository is bound to its interface type, which is what injectors ask for, and
        // gets the database through get, so Koin builds the database on first need.
        single<AudioTripRepository> { RoomAudioTripRepository(get<AudioguideDatabase>().audioTripDao) }
        single<VisitedPlacesRepository> { RoomVisitedPlacesRepository(get<AudioguideDatabase>().visitedPlacesDao) }
        single<CurrentPlacesRepository> { RoomCurrentPlacesRepository(get<AudioguideDatabase>().currentPlacesDao) }
    }
}
