/*
 * Keeps a global map fragment's UI in step with the trip selection handled by the base selector.
 * When a trip loads, it is bound to the fragment's trip panel. When its segments load, the panel
 * gets the segments and the camera is framed on the route's ends and, when available, the user's
 * last location. Each override runs the base behaviour first, so old overlays are cleared before
 * the fragment UI changes. Unselecting also clears the fragment's height marker.
 */
package pl.norririo.framework.treespot_framework.mapHelpers.selectors

import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.maps.model.LatLngBounds
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import pl.norririo.framework.core_treespot_framework.extensions.toLatLng
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractGlobalMapFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.mapHelpers.TileController
import pl.norririo.library.android_utils_library.isPortrait
import pl.norririo.treespot.extensions_rx.subscribeOrThrow

open class BaseGlobalMapTripSelector<T : AbstractSimpleItem, P : AbstractSimpleItem>(
    open val globalMapFragment: AbstractGlobalMapFragment<T, P>,
    val compositeDisposable: CompositeDisposable,
    tileController: TileController,
    viewModel: AbstractMapViewModel<T, P>,
    lifecycleOwner: LifecycleOwner,
    mapView: ControlledMapView,
    routerStylist: RouterStylist
) : TripSelector<T, P>(
    viewModel,
    lifecycleOwner,
    tileController,
    mapView,
    routerStylist
) {

    /**
     * The loader chooses which callback to call: a RawSql query goes to the fragment's loadPois,
     * and a ready list of items goes to putPois.
     */
    fun selectPoisWithLoader(tripSelectorPoiLoader: TripSelectorPoiLoader<P>) {
        tripSelectorPoiLoader.loadPois(
            { globalMapFragment.loadPois(it) },
            { globalMapFragment.putPois(it) }
        )
    }

    override fun onSelectedTripLoaded(trip: T) {
        super.onSelectedTripLoaded(trip)
        // T is only bounded by AbstractSimpleItem, so the panel is bound only when the item really
        // is a SimpleTrip.
        if (trip is SimpleTrip) {
            globalMapFragment.tripPanel?.bindTrip(
                trip
            )
        }
    }

    override fun onSelectedTripSegmentsLoaded(segments: List<MapSegment>) {
        super.onSelectedTripSegmentsLoaded(segments)
        globalMapFragment.clearHeightMarker()
        globalMapFragment.tripPanel?.bindSegments(segments)
        // This guard is needed because first() and last() throw on an empty list; with no
        // segments, no bounds are built.
        if (segments.isNotEmpty()) {
            val firstPoint = segments.first().firstPoint
            val lastPoint = segments.last().lastPoint
            // The subscription goes into the shared CompositeDisposable, so whoever owns that
            // container decides when it is disposed.
            compositeDisposable.add(globalMapFragment
                .lastUserLocation
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOrThrow {
                    globalMapFragment.apply {
                        val builder = LatLngBounds.builder()
                        builder.include(firstPoint.toLatLng())
                        builder.include(lastPoint.toLatLng())

                        // poll(100) may yield null; the bounds then cover only the first and last
                        // route points.
                        val value = it.poll(100)
                        if (value != null) {
                            builder.include(value.toLatLng())
                        }
                        // build() returns the smallest box that contains every included point, so
                        // the route's start, its end and the optional user location all fit on
                        // screen.
                        moveTo(MapPosition(builder.build()))
                        clearMapLastUserLocation()
                    }
                })
        }
        // This runs even for an empty segment list, separately from the bounds framing above.
        globalMapFragment.mapPositionUpdater.moveToSegments(segments , listOf(MapUpdateStrategy.SEGMENTS_ANIMATED))
        // The trip panel opens automatically only in portrait orientation.
        if (globalMapFragment.context.isPortrait())
            globalMapFragment.tripPanel?.publicOpen()
    }

    /**
     * The result is the base method's result, so a back press still reports whether a selected
     * tile was removed.
     */
    override fun unselectLastTrip(): Boolean {
        globalMapFragment.clearHeightMarker()
        return super.unselectLastTrip()
    }
}
