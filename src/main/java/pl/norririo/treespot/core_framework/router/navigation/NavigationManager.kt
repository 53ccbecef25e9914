/*
 * Turns a stream of location states into navigation messages for one route. startNavigation first
 * computes, for every route point, the distance along the route from it to the end. Each fix is
 * then matched to its nearest point, and the straight distance to that point is added. Speed comes
 * from the fix itself or from the previous fix. The stream ends when stopNavigation fires;
 * navigating is true from subscription until the stream ends or is disposed.
 */
package pl.norririo.treespot.core_framework.router.navigation

import android.content.Context
import android.location.Location
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import pl.norririo.framework.core_treespot_framework.R
import pl.norririo.framework.core_treespot_framework.extensions.toLatLngAlt
import pl.norririo.framework.core_treespot_framework.router.navigation.Navigation
import pl.norririo.framework.core_treespot_framework.router.navigation.NavigationMessage
import pl.norririo.library.location_provider_library.location.LocationState
import kotlin.math.roundToInt

/**
 * Leads the user along a route: for each location it tells the distance left to the route's end, the speed and
 * whether the user is on the route, until [stopNavigation].
 */
class NavigationManager(private val context: Context) {

    /**
     * A PublishSubject: a stop sent while nothing is subscribed is lost, and one stop ends every
     * active stream.
     */
    private val stopSubject = PublishSubject.create<Unit>()
    /**
     * Set in doOnSubscribe and reset in doFinally; it is one flag for every stream this manager
     * returns.
     */
    private var navigating = false

    fun startNavigation(navigation: Navigation, locations: Observable<LocationState>): Observable<NavigationMessage> {
        val points = navigation.route.points
        // A route without points gives a stream that completes at once, without setting
        // navigating.
        if (points.isEmpty()) return Observable.empty()
        // Distance from each point to the route's end along the route.
        val leftFrom = DoubleArray(points.size)
        // Filled backwards: the last entry stays 0 and each earlier one adds its segment. For
        // three points 100 m and 50 m apart, leftFrom is [150, 50, 0].
        for (i in points.size - 2 downTo 0) leftFrom[i] = leftFrom[i + 1] + points[i].distanceToPoint(points[i + 1])
        // defer gives each subscriber its own previous fix, so speeds of two subscriptions do not
        // mix.
        return Observable.defer {
            var previous: Location? = null
            locations.map { state ->
                if (state !is LocationState.Success) {
                    // Without a fix, the message reports the whole route length and speed 0, and
                    // previous is left unchanged.
                    return@map NavigationMessage(leftFrom[0].roundToInt(), 0, context.getString(R.string.navigation_no_location))
                }
                val user = state.location.toLatLngAlt()
                // A linear scan over all points for each fix; the result is non-null because
                // points is non-empty here.
                val nearest = points.indices.minByOrNull { user.distanceToPoint(points[it]) }!!
                val offRoute = user.distanceToPoint(points[nearest])
                val speed = speed(state.location, previous)
                previous = state.location
                // For example, 30 m from the nearest point with 150 m left from it gives 180.
                NavigationMessage((offRoute + leftFrom[nearest]).roundToInt(), speed, status(offRoute, nearest == points.lastIndex))
            }
        }
            .takeUntil(stopSubject)
            .doOnSubscribe { navigating = true }
            .doFinally { navigating = false }
    }

    fun isNavigating(): Boolean = navigating

    fun stopNavigation() {
        stopSubject.onNext(Unit)
    }

    /**
     * Being more than 50 m off the route wins over being at the last point; only within 50 m of
     * the last point does navigation count as finished.
     */
    private fun status(offRoute: Double, atLastPoint: Boolean): String = when {
        offRoute > ON_ROUTE_METERS -> context.getString(R.string.navigation_off_route, offRoute.roundToInt())
        atLastPoint -> context.getString(R.string.navigation_finished)
        else -> context.getString(R.string.navigation_on_route)
    }

    /**
     * km/h: the location's own speed, else the distance from the previous location over the time between them.
     */
    private fun speed(location: Location, previous: Location?): Int {
        // Location.speed is in m/s, and times 3.6 gives km/h, so 5 m/s becomes 18.
        if (location.hasSpeed()) return (location.speed * 3.6).roundToInt()
        // Without a previous fix the speed is 0; fix times are in milliseconds, so dividing by
        // 1000 gives seconds.
        val seconds = (location.time - (previous?.time ?: return 0)) / 1000.0
        // An equal or older timestamp would divide by zero or give a negative speed, so 0 is
        // returned.
        if (seconds <= 0) return 0
        val meters = location.toLatLngAlt().distanceToPoint(previous.toLatLngAlt())
        // For example, 50 m in 10 s is 5 m/s, which is 18 km/h.
        return (meters / seconds * 3.6).roundToInt()
    }

    private companion object {
        /**
         * Distance in meters beyond which the user counts as off the route.
         */
        const val ON_ROUTE_METERS = 50.0
    }
}
