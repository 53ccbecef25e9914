/*
 * Feeds three location fixes to NavigationManager along a straight east-west route and checks the
 * distance, speed and status of each message. Stopping must end both the navigation and the
 * message stream.
 */
package pl.norririo.treespot.core_framework.router.navigation

import android.location.Location
import androidx.test.core.app.ApplicationProvider
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.norririo.framework.core_treespot_framework.router.navigation.Navigation
import pl.norririo.framework.core_treespot_framework.router.navigation.Route
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.location_provider_library.location.LocationState

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NavigationManagerTest {

    /** Along a 1.4 km route: the distance left, the speed between fixes, and leaving the route. */
    @Test
    fun tellsDistanceLeftSpeedAndLeavingTheRouteUntilStopped() {
        // At latitude 51 each 0.01 degree of longitude is about 700 m, so the route is about 1400
        // m long.
        val route = Route(listOf(BaseLatLngAlt(51.0, 15.0), BaseLatLngAlt(51.0, 15.01), BaseLatLngAlt(51.0, 15.02)))
        val locations = PublishSubject.create<LocationState>()
        val manager = NavigationManager(ApplicationProvider.getApplicationContext())
        val messages = manager.startNavigation(Navigation(route), locations).test()
        // Fix times are milliseconds, 100 s apart. 700 m in 100 s is 7 m/s, about 25 km/h, and the
        // 0.01 degree step north is about 1112 m, about 40 km/h.
        listOf(Triple(51.0, 15.0, 0L), Triple(51.0, 15.01, 100_000L), Triple(51.01, 15.01, 200_000L)).forEach { (lat, lng, time) ->
            locations.onNext(LocationState.Success(Location("gps").apply { latitude = lat; longitude = lng; this.time = time }))
        }
        assertTrue(manager.isNavigating())
        manager.stopNavigation()

        messages.assertComplete()
        assertFalse(manager.isNavigating())
        // 1812 equals the 1112 m off the route plus the 700 m from the route's middle point to its
        // end.
        assertEquals(listOf(1400, 700, 1812), messages.values().map { it.currentDistance })
        assertEquals(listOf(0, 25, 40), messages.values().map { it.currentSpeed })
        assertEquals(listOf("Jesteś na trasie", "Jesteś na trasie", "Poza trasą: 1112 m"), messages.values().map { it.statusText })
    }
}
