/*
 * Runs a foreground service that tracks the user's location once a second and checks each position
 * against the active trip, posting any place the checker returns to
 * AudioGuidePreferences.newAudioPlace. onCreate shows a minimal notification, promotes the service
 * to foreground and then starts the location coroutine. Successful fixes become LatLngAlt values
 * and are checked in their own coroutines, while other location states are ignored. startService
 * asks for location permission first and stores the mode before starting, and onDestroy cancels
 * the job, which ends the location subscription.
 */
package pl.norririo.library.audio_manager_library.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleService

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

import com.google.android.gms.location.LocationRequest

import pl.norririo.library.audio_manager_library.R
import pl.norririo.library.audio_manager_library.database.audio_trip.AudioTripRepository
import pl.norririo.library.audio_manager_library.database.current_place.CurrentPlacesRepository
import pl.norririo.library.audio_manager_library.database.visited_places.VisitedPlacesRepository
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.location_provider_library.location.LocationProvider
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.norririo.library.location_provider_library.permission.PermissionManagerProvider
import kotlin.coroutines.CoroutineContext

class AudioGuideLocationService : LifecycleService(), PermissionManagerProvider, CoroutineScope {

    private val job: CompletableJob = Job()
    /**
     * Coroutines run on Main unless told otherwise, and the shared job lets onDestroy cancel every
     * coroutine launched from this scope.
     */
    override val coroutineContext: CoroutineContext = job + Dispatchers.Main

    private val audioTripRepository: AudioTripRepository by inject()
    private val visitedPlacesRepository: VisitedPlacesRepository by inject()
    private val currentPlacesRepository: CurrentPlacesRepository by inject()

    /**
     * The mode is read when the checker is first used, on the first successful fix, so it picks up
     * the value startService stored.
     */
    private val audioGuideLocationChecker: AudioGuideLocationChecker by lazy {
        AudioGuideLocationChecker(
            AudioGuidePreferences.mode,
            audioTripRepository,
            visitedPlacesRepository,
            currentPlacesRepository
        )
    }

    private val locationProvider: LocationProvider by lazy {
        LocationProvider(this)
    }

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()

        // Below Android O there are no channels, and the builder does not use the empty id there.
        val channelId = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                createNotificationChannel("audioguide_service", "Audioprzewodnik")
            }
            else -> ""
        }
        val notification = NotificationCompat.Builder(this, channelId)
            .setOngoing(true)
            .setSmallIcon(R.drawable.audioguide_service_icon)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setContentTitle(getString(R.string.audioguide_in_progress))
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .build()
        // A service started with startForegroundService must call startForeground promptly, so
        // this runs before the location work begins. 4823 is the notification id.
        startForeground(4823, notification)

        // The trip id is read once here, so a different active trip needs the service to be
        // restarted.
        prepareLocationObserver(AudioGuidePreferences.activeTripId)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(id: String, name: String): String {
        val chan = NotificationChannel(id, name, NotificationManager.IMPORTANCE_NONE)
        chan.lightColor = Color.BLUE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        // Creating a channel that already exists with the same values changes nothing, so repeated
        // onCreate calls are harmless.
        val service = (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        service.createNotificationChannel(chan)
        return id
    }

    /**
     * No permission manager is offered here, because startService obtains permission before the
     * service starts.
     */
    override fun getPermissionManager(): PermissionManager? = null

    override fun getActivityContext(): Context = this

    private fun prepareLocationObserver(tripId: Int) {
        launch(Dispatchers.IO) {
            observeLocation {
                when (it) {
                    is LocationState.Success -> {
                        // Each fix gets its own coroutine, so a slow check does not hold up the
                        // listener, but checks may overlap and finish out of order.
                        launch(Dispatchers.IO) {
                            // Altitude is fixed at 0.0 because only latitude and longitude come
                            // from the fix.
                            val location = object : LatLngAlt {
                                override val altitude: Double = 0.0
                                override val latitude: Double = it.location.latitude
                                override val longitude: Double = it.location.longitude
                            }
                            // A null result means there is nothing new to announce. postValue is
                            // used because this code runs off the main thread.
                            audioGuideLocationChecker.checkLocation(tripId, location)?.let {
                                AudioGuidePreferences.newAudioPlace.postValue(it)
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private suspend fun observeLocation(locationListener: (LocationState) -> Unit) =
        coroutineScope {
            // Nothing ever completes this deferred, so the await below suspends until the scope is
            // cancelled, which keeps the subscription alive.
            val deferred = CompletableDeferred<Unit>()

            try {
                val disposable = locationProvider
                    .observeUserLocationWithGrantedPermission(
                        LocationRequest
                            .create()
                            .setInterval(1000L)
                    )
                    .subscribe({ locationListener(it) }, { it.printStackTrace() })
                // release the location subscription once this scope finishes
                coroutineContext[Job]?.invokeOnCompletion {
                    // This runs on normal completion and on cancellation alike, so the location
                    // updates stop whenever the scope ends.
                    disposable.dispose()
                }
                // On cancellation this throws a CancellationException, which the catch block
                // swallows.
                deferred.await()
            } catch (ignored: Throwable) {
            }
        }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job ends the pending await in observeLocation, which in turn disposes the
        // location subscription.
        job.cancel()
        compositeDisposable.clear()
    }

    companion object {

        fun startService(fragmentActivity: FragmentActivity, audioGuideMode: AudioguideMode): Disposable =
            PermissionManager(fragmentActivity)
                .getLocationPermission()
                .subscribe({
                    // If permission is denied, nothing is stored and the service is not started.
                    if (!it) return@subscribe
                    // The mode is set before the service starts, so the lazily built checker reads
                    // this value.
                    AudioGuidePreferences.mode = audioGuideMode
                    ContextCompat.startForegroundService(
                        fragmentActivity,
                        Intent(fragmentActivity, AudioGuideLocationService::class.java)
                    )
                }, {
                    // Errors from the permission request are only printed, and the service is not
                    // started.
                    it.printStackTrace()
                })

        fun stopService(context: Context) {
            // Stopping the service leads to onDestroy, which cancels location tracking.
            context.stopService(Intent(context, AudioGuideLocationService::class.java))
        }
    }

}
