/*
 * Drives the trip detail screen's navigation modes. ON_TRIP_BY_ROUTER shows live distance, speed
 * and status from a NavigationManager in the screen's navigation panel. TO_START_BY_GOOGLE hands
 * the way to the trip over to Google Maps. TO_START_BY_ROUTER opens GlobalMapActivity with the
 * user's position and the trip's start node. Every Rx subscription made by navigateByType goes
 * into one CompositeDisposable, so dispose() stops all panel updates and pending launches
 * together, while isNavigating and stopNavigation pass straight through to the shared
 * NavigationManager.
 */
package pl.norririo.treespot.application_basic.screen.trip.detail

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.gms.maps.model.LatLng

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo

import kotlin.Pair

import pl.norririo.framework.core.extensions.startGoogleMapNavigation
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.extensions.position
import pl.norririo.framework.core_treespot_framework.extensions.toDistanceStringFormat
import pl.norririo.framework.core_treespot_framework.extensions.toLatLng
import pl.norririo.framework.core_treespot_framework.router.navigation.Navigation
import pl.norririo.framework.core_treespot_framework.router.navigation.NavigationMessage
import pl.norririo.framework.core_treespot_framework.router.navigation.Route
import pl.norririo.framework.core_treespot_framework.router.navigation.TripNavigationType
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.AbstractTripDetailViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.TripNavigator
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.extensions.putMapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.putNavigationPoints
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.state.ResponseModel
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.screen.map.GlobalMapActivity
import pl.norririo.treespot.core_framework.router.navigation.NavigationManager
import pl.norririo.treespot.extensions_rx.onMainThread
import pl.norririo.treespot.extensions_rx.subscribeOrThrow

/**
 * mainView must contain the views navigation, navigation_distance, navigation_speed and
 * navigation_info, which are looked up on every navigation message; segmentEmitter is read only up
 * to its first Loaded model.
 */
class RouterTripDetailNavigator(
    private val context: Context,
    private val mainView: ViewGroup,
    private val tripDetailViewModel: AbstractTripDetailViewModel<*>,
    private val userLocationStream: Observable<LocationState>,
    private val segmentEmitter: Observable<out ListScreenModel<RouteSegment>>
) : Disposable, TripNavigator {

    /**
     * Holds every subscription made by navigateByType; calling it again adds further subscriptions
     * rather than replacing earlier ones.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Created once per navigator, so isNavigating and stopNavigation see the navigation started by
     * the ON_TRIP_BY_ROUTER branch.
     */
    private val navigationManager: NavigationManager = NavigationManager(context)

    override fun isDisposed(): Boolean = compositeDisposable.isDisposed
    /**
     * clear() disposes the held subscriptions but leaves the container usable, so later
     * navigateByType calls can still subscribe.
     */
    override fun dispose() {
        compositeDisposable.clear()
    }

    override fun navigateByType(navigationType: TripNavigationType, segments: List<MapSegment>) {
        // Pairs each user location with the last segment of the first Loaded segment list.
        // takeUntil lets that Loaded model through and then completes; non-Loaded models and an
        // empty list yield nothing. combineLatest emits only once both sides have a value. Only
        // the TO_START_BY_ROUTER branch subscribes, so building it here starts no work.
        val positionAndNodeStream =
            Observable.combineLatest(
                userLocationStream,
                segmentEmitter.takeUntil { it is ListScreenModel.Loaded }.flatMap {
                    if (it is ListScreenModel.Loaded) {
                        if (it.data.isNotEmpty()) Observable.just(it.data.last())
                        else Observable.empty<RouteSegment>()
                    } else Observable.empty()
                },
                BiFunction<LocationState, RouteSegment, Pair<LocationState, RouteSegment>> { position, node -> Pair(position, node) })
        // Any other navigation type falls to the empty else branch and starts nothing.
        when (navigationType) {
            TripNavigationType.ON_TRIP_BY_ROUTER -> {
                // Reveals the panel whose three text views are filled by each NavigationMessage
                // below.
                mainView.findViewById<View>(R.id.navigation)
                    .apply { visibility = View.VISIBLE }
                // All segment points are joined in list order into one route; segments with 3 and
                // 2 points give a 5-point route.
                val route = Route(segments.flatMap { it.points })
                // Messages are handled on the main thread because they write to views.
                navigationManager
                    .startNavigation(Navigation(route), userLocationStream)
                    .onMainThread().subscribeOrThrow { message: NavigationMessage ->
                    mainView.findViewById<TextView>(R.id.navigation_distance)
                        .apply { this.text = message.currentDistance.toDistanceStringFormat() }
                    // The speed value gets a km/h suffix, so a speed of 12 is shown as "12 km/h".
                    mainView.findViewById<TextView>(R.id.navigation_speed)
                        .apply { this.text = "${message.currentSpeed} km/h" }
                    mainView.findViewById<TextView>(R.id.navigation_info)
                        .apply { this.text = message.statusText }
                }
                    .addTo(compositeDisposable)
            }
            // Uses only the trip item and the location stream, not the segment stream.
            TripNavigationType.TO_START_BY_GOOGLE -> {
                // Error or loading responses are skipped. take(1) means only the first pair of a
                // loaded trip and a known location is used.
                compositeDisposable.add(
                    Observable.combineLatest<Trip, LocationState, Pair<Trip, LocationState>>(
                        tripDetailViewModel.itemEmitter.flatMap {
                            if (it is ResponseModel.Success) Observable.just(it.data)
                            else Observable.empty<Trip>()
                        },
                        userLocationStream,
                        BiFunction<Trip, LocationState, Pair<Trip, LocationState>> { t1, t2 -> Pair(t1, t2) }
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter { it.second is LocationState.Success }.take(1)
                        .subscribe { pair ->
                            val tripPosition = pair.first
                            val userLocation = pair.second
                            // Location states other than Success were filtered out above, so
                            // navigation starts with the first known location.
                            if (userLocation is LocationState.Success) {
                                // If the trip has no position, the destination falls back to
                                // LatLng(0.0, 0.0).
                                context.startGoogleMapNavigation(
                                    LatLng(userLocation.location.latitude, userLocation.location.longitude),
                                    tripPosition.position ?: LatLng(0.0, 0.0)
                                )
                            }
                        }
                )
            }
            // As in the Google branch, only the first pair with a known location is used, so the
            // map opens at most once per call; an error from the stream is rethrown.
            TripNavigationType.TO_START_BY_ROUTER -> {
                with(compositeDisposable) {
                    add(
                        positionAndNodeStream.filter { it.first is LocationState.Success }.take(1)
                            .subscribe({ pair ->
                                val currentLocation = pair.first
                                // Location states other than Success were filtered out above.
                                if (currentLocation is LocationState.Success) {
                                    // The bundle tells GlobalMapActivity to treat the content as a
                                    // trip and to animate the navigation points.
                                    val bundle = Bundle().apply {
                                        putCategoryType(CategoryType.TRIP)
                                        putMapUpdateStrategy(MapUpdateStrategy.NAVIGATION_POINTS_ANIMATED)
                                        // The pair runs from the user's position to the start node
                                        // of the last loaded segment, or to LatLng(0.0, 0.0) when
                                        // that node or its position is null.
                                        putNavigationPoints(
                                            Pair(
                                                currentLocation.location.position,
                                                pair.second.startNode?.position?.toLatLng() ?: LatLng(
                                                    0.0,
                                                    0.0
                                                )
                                            )
                                        )
                                    }
                                    context.startWithBundle(bundle, GlobalMapActivity::class.java)
                                }
                            }, { throw it })
                    )
                }
            }
            else -> Unit
        }
    }

    /**
     * Reflects NavigationManager state, which only the ON_TRIP_BY_ROUTER branch starts here.
     */
    override val isNavigating: Boolean
        get() = navigationManager.isNavigating()

    /**
     * Stops the manager only; the navigation panel stays visible and its subscription stays in
     * compositeDisposable until dispose().
     */
    override fun stopNavigation() {
        navigationManager.stopNavigation()
    }


}
