/*
 * Tests AudioguideManager on the repositories that AudioguideModule provides through Koin. Koin is
 * started when the test instance is created and stopped after each test, so the next instance can
 * start it again. Adding trip 7 with places 11, 12 and 13 makes 11 current. Moving on makes the
 * next place current and records 11 as visited. Visits are stored once per place, and setting a
 * place that is not on the trip adds no visit.
 */
package pl.norririo.library.audio_manager_library.manager

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.norririo.library.audio_manager_library.database.AudioguideModule
import pl.norririo.library.audio_manager_library.database.current_place.CurrentPlacesRepository
import pl.norririo.library.audio_manager_library.database.visited_places.VisitedPlacesRepository
import pl.norririo.library.audio_manager_library.model.AudioType
import pl.norririo.library.audio_manager_library.model.AudioguidePlace

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AudioguideManagerTest {

    /**
     * Started as a field initializer, so each test gets a fresh Koin holding the module.
     */
    private val koin = startKoin {
        androidContext(ApplicationProvider.getApplicationContext<Application>())
        modules(AudioguideModule())
    }.koin

    @After
    fun tearDown() = stopKoin()

    @Test
    fun addedTripStartsAtItsFirstPlaceAndMovesOn() = runBlocking(Dispatchers.IO) {
        // The manager's three dependencies come from the same Koin, so it shares the repositories
        // read below.
        val manager = AudioguideManager(koin.get(), koin.get(), koin.get())
        val current = koin.get<CurrentPlacesRepository>()
        val visited = koin.get<VisitedPlacesRepository>()
        // Each place gets its item id as its position, so 11, 12 and 13 follow in that order.
        val places = listOf(11, 12, 13).map { AudioguidePlace(AudioType.URL, "http://localhost/$it", itemId = it, position = it) }

        manager.Database().addAudioTrip(7, "Trasa", places)
        // Adding a trip makes its first place the current one.
        assertEquals(11, current.getCurrentPlace(7)?.itemId)

        // Moving on from 11 makes 12 current and records 11 as visited.
        manager.ActiveTripManager(7).moveToTheNext(11)
        assertEquals(12, current.getCurrentPlace(7)?.itemId)
        assertEquals(listOf(11), visited.getVisitedPlaces(7)?.map { it.itemId })

        // A place is visited once: a second insert is ignored (-1).
        manager.Database().addVisitedPlace(7, 12)
        assertEquals(-1, manager.Database().addVisitedPlace(7, 12))
        assertEquals(listOf(11, 12), visited.getVisitedPlaces(7)?.map { it.itemId }?.sorted())

        // A place that is not on the trip (any more) marks none as visited.
        manager.ActiveTripManager(7).setCurrentPlace(99, true)
        assertEquals(listOf(11, 12), visited.getVisitedPlaces(7)?.map { it.itemId }?.sorted())
    }
}
