/*
 * Tests LocationProvider and PermissionManager under Robolectric. The first test grants the fine
 * location permission and turns on both GPS and network. It subscribes to the location stream with
 * a 1000 ms interval and a 500 ms fastest interval, simulates three locations at set looper times,
 * and expects two Success states, with the last one cached in LastLocation. The second test
 * requests the camera permission through a real activity, denies it, and expects one false and
 * completion.
 */
package pl.norririo.library.location_provider_library

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.location.LocationRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import pl.norririo.library.location_provider_library.location.LastLocation
import pl.norririo.library.location_provider_library.location.LocationProvider
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.norririo.library.location_provider_library.permission.PermissionManagerProvider
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationProviderTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Each call builds a new Location at longitude 14.9, stamped with both the wall clock and
     * elapsed-realtime clock of the moment.
     */
    private fun fix(provider: String, lat: Double) = Location(provider).apply {
        latitude = lat; longitude = 14.9
        time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    @Test fun fixesReachObserversAsSuccessNoFasterThanTheFastestInterval() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // No permission manager is given: the permission is granted above through the shadow app,
        // and the app itself serves as the context.
        val provider = LocationProvider(object : PermissionManagerProvider {
            override fun getPermissionManager(): PermissionManager? = null
            override fun getActivityContext(): Context = app
        })
        // test() subscribes a TestObserver that records every emitted state in order.
        val observer = provider.observeUserLocationWithGrantedPermission(
            LocationRequest.create().setInterval(1000L).setFastestInterval(500L)
        ).test()

        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 51.5))
        // Advances 100 ms, so the network location below arrives 100 ms after the first, under the
        // 500 ms fastest interval.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // Another provider's fix, sooner than the fastest interval: dropped.
        shadowOf(locationManager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 51.6))
        // After this, the third location comes 1100 ms after the first delivered one, past the 500
        // ms limit, so it is delivered.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 51.7))
        ShadowLooper.idleMainLooper()

        // The cast throws if any emission is not a Success, which fails the test.
        val latitudes = observer.values().map { (it as LocationState.Success).location.latitude }
        assertEquals(listOf(51.5, 51.7), latitudes)
        // assertSame: the cached last location must be the very object emitted, not an equal one.
        assertSame(observer.values().last(), LastLocation.lastUserLocation)
    }

    @Test fun refusedPermissionEmitsFalse() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Subscribing queues the request; idling the looper lets the activity record it.
        val answer = PermissionManager(activity).cameraPermission.test()
        ShadowLooper.idleMainLooper()

        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(-1))

        // Exactly one false and then completion: a refusal ends the stream rather than leaving it
        // open.
        answer.assertValues(false).assertComplete()
    }
}
