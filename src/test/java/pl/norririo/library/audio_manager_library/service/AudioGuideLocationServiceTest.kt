/*
 * Tests, under Robolectric, that AudioGuideLocationService posts the trip place the user has
 * reached to the LiveData from the active trip manager. It checks that the mode and the visited
 * places decide which place that is, and that a refused or failing permission request starts no
 * service. startFor writes trip 3 to the database, grants the permission, turns GPS on and starts
 * the service through the activity. It then builds the service from the recorded start intent and
 * waits until the service has asked for GPS updates. afterFix clears the LiveData, simulates one
 * location and polls the main looper for a post. Koin is started per test instance and stopped in
 * tearDown.
 */
package pl.norririo.library.audio_manager_library.service

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.test.core.app.ApplicationProvider
import io.reactivex.plugins.RxJavaPlugins
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import pl.norririo.library.audio_manager_library.database.AudioguideModule
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.model.AudioType
import pl.norririo.library.audio_manager_library.model.AudioguidePlace
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AudioGuideLocationServiceTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * JUnit makes one instance per test, so each test starts Koin here. Without stopKoin in
     * tearDown, the next instance's startKoin would find a global Koin context still running.
     */
    private val koin = startKoin { androidContext(app); modules(AudioguideModule()) }.koin
    /**
     * Koin resolves each of the three arguments from AudioguideModule by the parameter's type.
     */
    private val manager = AudioguideManager(koin.get(), koin.get(), koin.get())
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * Stays null in the tests that never reach startFor, so tearDown's null-aware call destroys
     * nothing there.
     */
    private var service: ServiceController<AudioGuideLocationService>? = null

    @After
    fun tearDown() {
        service?.destroy()
        stopKoin()
    }

    /** Trip 3: places 1, 2 and 3 in this order, 0.01° of latitude (1.1 km) apart, radius 10 m. */
    private fun startFor(mode: AudioguideMode, visited: Int? = null): MutableLiveData<AudioPlace?> {
        // Blocks until the trip and visited place are stored, so the service cannot start before
        // trip 3 exists.
        runBlocking(Dispatchers.IO) {
            manager.Database().addAudioTrip(3, "Trasa", listOf(1, 2, 3).map {
                // The divisor 100.0 is a Double, so there is no integer truncation. Place 1 lies
                // at 51.01, place 2 at 51.02 and place 3 at 51.03.
                AudioguidePlace(AudioType.FILE, "audio/$it.mp3", itemId = it, position = it, latitude = 51.0 + it / 100.0, longitude = 15.0)
            })
            // With no visited argument, no place is marked as visited.
            visited?.let { manager.Database().addVisitedPlace(3, it) }
        }
        val newPlace = manager.ActiveTripManager(3).observeNewAudioPlace()
        // Without this grant, startService asks for the permission instead, as the refusal test
        // shows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        AudioGuideLocationService.startService(activity, mode)
        // Runs what startService queued on the main looper, so the start intent is recorded before
        // it is read below.
        ShadowLooper.idleMainLooper()
        // Robolectric records started services but does not run them. This builds one from the
        // recorded intent and calls only create(); reading nextStartedService also takes that
        // intent off the list.
        service = Robolectric.buildService(AudioGuideLocationService::class.java, shadowOf(app).nextStartedService).create()
        // A location simulated before the service registers would reach no listener, so this waits
        // for the GPS request with no time limit.
        while (shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty()) Thread.sleep(10)
        return newPlace
    }

    /** The item id posted after a fix at this latitude, given time for its check. */
    private fun MutableLiveData<AudioPlace?>.afterFix(latitude: Double): Int? {
        // Cleared so that a place posted by an earlier call cannot be read as this location's
        // answer.
        value = null
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude
            it.longitude = 15.0
            it.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // Polls up to 25 times, 100 ms of looper time plus 20 ms of real sleep each. That is 2.5 s
        // of looper time and about 0.5 s of real waiting before null is returned. The first posted
        // item id is returned.
        for (i in 1..25) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            value?.let { return it.itemId }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun inOrderOnlyTheCurrentPlaceIsPosted() {
        // With order, place 1 is current. So 51.02 (place 2) posts nothing, and 52.0 (about 110 km
        // from place 1) is far outside the 10 m radius. Only 51.01 posts place 1.
        val newPlace = startFor(AudioguideMode.WITH_ORDER)
        assertNull(newPlace.afterFix(51.02))
        assertNull(newPlace.afterFix(52.0))
        assertEquals(1, newPlace.afterFix(51.01))
    }

    @Test
    fun withoutOrderAnyPlaceNotVisitedIsPosted() {
        // Place 1 is already visited, so standing on it posts nothing. Place 3 is posted even
        // though place 2 was never reached.
        val newPlace = startFor(AudioguideMode.WITHOUT_ORDER, visited = 1)
        assertNull(newPlace.afterFix(51.01))
        assertEquals(3, newPlace.afterFix(51.03))
    }

    @Test
    fun refusedPermissionStartsNoService() {
        // No permission was granted here, so this starts a permission request through the activity
        // rather than the service.
        AudioGuideLocationService.startService(activity, AudioguideMode.WITH_ORDER)
        ShadowLooper.idleMainLooper()
        val asked = shadowOf(activity).lastRequestedPermission
        // Answers the recorded request with its own code and permissions, denied.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        ShadowLooper.idleMainLooper()
        // Null means no start intent was recorded.
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun aPermissionRequestThatFailsStartsNoServiceAndCrashesNothing() {
        val errors = mutableListOf<Throwable>()
        // Collects errors that reach RxJava's global handler, which would otherwise hand them to
        // the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler { errors += it }
        try {
            // The screen is gone before the request runs: its fragment manager throws.
            AudioGuideLocationService.startService(Robolectric.buildActivity(FragmentActivity::class.java).setup().destroy().get(), AudioguideMode.WITH_ORDER)
            ShadowLooper.idleMainLooper()
        } finally {
            // Reset in finally so the collecting handler does not outlive this test.
            RxJavaPlugins.reset()
        }
        // An empty list means no error was routed to RxJava's global handler.
        assertEquals(listOf<Throwable>(), errors)
        assertNull(shadowOf(app).nextStartedService)
    }
}
