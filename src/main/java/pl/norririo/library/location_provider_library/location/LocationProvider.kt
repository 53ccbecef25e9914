/*
 * Turns the system LocationManager's GPS and network callbacks into an RxJava stream of
 * LocationState, gated by the location permission. observeUserLocation asks the provider's
 * permission manager first and switches to the raw stream only when granted; without a manager it
 * goes straight to the raw stream. Every state either path emits is also written to LastLocation.
 */
package pl.norririo.library.location_provider_library.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationRequest
import io.reactivex.Observable
import pl.norririo.library.location_provider_library.permission.PermissionManagerProvider

/**
 * The user's location from the system's GPS and network providers.
 */
class LocationProvider(private val permissionManagerProvider: PermissionManagerProvider) {

    /**
     * Fetched from the provider on every access, not cached.
     */
    private val context: Context
        get() = permissionManagerProvider.getActivityContext()

    /**
     * Asks for the location permission first, when the provider has a permission manager; a
     * refusal gives [LocationState.Disabled].
     */
    fun observeUserLocation(request: LocationRequest): Observable<LocationState> {
        // With no manager there is no prompt; the check inside the raw stream decides alone.
        val permissionManager = permissionManagerProvider.getPermissionManager()
            ?: return observeUserLocationWithGrantedPermission(request)
        // switchMap disposes the previous location stream, which unregisters its listener,
        // whenever a new permission answer arrives.
        return permissionManager.getLocationPermission().switchMap { granted ->
            if (granted) observeUserLocationWithGrantedPermission(request)
            else Observable.just<LocationState>(LocationState.Disabled).doOnNext { LastLocation.lastUserLocation = it }
        }
    }

    /**
     * Fixes are asked for every [LocationRequest.interval] ms; one that comes sooner than
     * [LocationRequest.fastestInterval] ms after the last one given is dropped. Without the
     * permission, or while no provider is on, the state is [LocationState.Disabled].
     */
    fun observeUserLocationWithGrantedPermission(request: LocationRequest): Observable<LocationState> =
        Observable.create<LocationState> { emitter ->
            val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Only providers the device lists are kept, so a missing network provider is never
            // requested.
            val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                .filter { it in locationManager.allProviders }
            // When both providers are off, the listener is still registered, so a fix can follow
            // once one is switched on.
            if (!granted || providers.none { locationManager.isProviderEnabled(it) }) {
                emitter.onNext(LocationState.Disabled)
            }
            // Without permission the stream emits Disabled and stays open without completing.
            if (!granted) return@create

            var lastTime: Long? = null
            val listener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    val now = SystemClock.elapsedRealtime()
                    // With fastestInterval 5000, fixes at 0, 3000 and 6000 ms give the first and
                    // third: 3000 is dropped and 6000 is measured from 0.
                    if (lastTime?.let { now - it < request.fastestInterval } == true) return
                    lastTime = now
                    emitter.onNext(LocationState.Success(location))
                }

                override fun onProviderDisabled(provider: String) {
                    // Losing GPS while the network provider is still on emits nothing.
                    if (providers.none { locationManager.isProviderEnabled(it) }) {
                        emitter.onNext(LocationState.Disabled)
                    }
                }

                override fun onProviderEnabled(provider: String) {}
            }
            providers.forEach {
                // A minimum distance of 0 lets every fix reach the throttle; callbacks run on the
                // main looper.
                locationManager.requestLocationUpdates(it, request.interval, 0f, listener, Looper.getMainLooper())
            }
            // Disposing the subscription unregisters the one listener from every provider.
            emitter.setCancellable { locationManager.removeUpdates(listener) }
        }.doOnNext { LastLocation.lastUserLocation = it }
}
