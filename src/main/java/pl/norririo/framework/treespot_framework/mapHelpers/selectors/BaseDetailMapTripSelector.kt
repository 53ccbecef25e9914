package pl.norririo.framework.treespot_framework.mapHelpers.selectors

import androidx.lifecycle.LifecycleOwner
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractGlobalMapFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.mapHelpers.TileController

/**
 * The trip selector of a trip's own map: once the selected trip's segments are drawn, the height
 * marker is cleared and the camera follows the segments as the fragment's strategy asks.
 */
open class BaseDetailMapTripSelector<T : AbstractSimpleItem, P : AbstractSimpleItem>(
    private val fragment: AbstractGlobalMapFragment<T, P>,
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

    override fun onSelectedTripSegmentsLoaded(segments: List<MapSegment>) {
        super.onSelectedTripSegmentsLoaded(segments)
        fragment.clearHeightMarker()
        fragment.mapPositionUpdater.moveToSegments(segments, fragment.mapUpdateStrategy)
    }
}
