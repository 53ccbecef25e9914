/*
 * Builds camera updates for a controlled map from POIs, route segments, navigation endpoints or
 * single positions, using the creator. Each strategy-driven method checks the requested
 * MapUpdateStrategy list and returns the update paired with a flag telling whether it should be
 * animated. The animated variant wins when both variants are requested. Margins given in dp are
 * converted to pixels through the application before use, while zoom levels are passed straight
 * through.
 */
package pl.norririo.framework.treespot_framework.mapHelpers

import com.google.android.gms.maps.model.LatLng

import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.extensions.getCameraUpdateFromSegments
import pl.norririo.library.view_utils_library.dip

/**
 * Margins are in dp and zooms are map zoom levels; subclasses can tune them through the
 * constructor.
 */
open class BaseMapPositionUpdater<P : AbstractSimpleItem>(
    strategy: List<MapUpdateStrategy>,
    mapView: ControlledMapView,
    private val segmentUpdateMargin: Float = 60f,
    private val onePoiZoom: Float = 12f,
    private val poiUpdateMargin: Float = 30f,
    private val selectedPoiZoom: Float = 16f,
    private val navigationPointsMargin: Float = 30f,
) : MapPositionUpdater<P>(strategy, mapView) {

    /**
     * The margin is passed as given, with no dp conversion.
     */
    override fun createLatLngsUpdate(latLngs: List<LatLng>, margin: Int): SafeCameraUpdate =
        creator.getCameraUpdate(margin, latLngs)

    override fun createPositionZoomUpdate(
        position: LatLng,
        forcedZoom: Float
    ): SafeCameraUpdate {
        // -1 means no forced zoom: fall back to the selected POI zoom
        val zoom = if (forcedZoom == -1f) selectedPoiZoom else forcedZoom
        return creator.getCameraUpdate(zoom, position)
    }

    /**
     * Returns the update with its animation flag, or null with false when neither POI strategy is
     * requested or no usable position exists.
     */
    override fun createPoisUpdate(
        items: List<P>,
        strategy: List<MapUpdateStrategy>
    ): Pair<SafeCameraUpdate?, Boolean> {
        // Only distinct positions decide the case: one shared position zooms to onePoiZoom, while
        // several positions frame every non-null position of all items within a dp margin.
        fun poisUpdate(): SafeCameraUpdate? {
            val itemsWithDifferentCoordinates =
                items.distinctBy { it.position }
            return when {
                // If that single shared position is null, no update is made.
                itemsWithDifferentCoordinates.size == 1 ->
                    itemsWithDifferentCoordinates.first().position?.let {
                        creator.getCameraUpdate(onePoiZoom, it)
                    }

                itemsWithDifferentCoordinates.isNotEmpty() ->
                    creator.getCameraUpdate(
                        dip(poiUpdateMargin),
                        items.mapNotNull { it.position }
                    )

                else -> null
            }
        }

        return when {
            strategy.contains(MapUpdateStrategy.POIS_ANIMATED) -> poisUpdate() to true
            strategy.contains(MapUpdateStrategy.POIS) -> poisUpdate() to false
            else -> (null to false)
        }
    }

    /**
     * Converts a dp value to whole pixels via the application.
     */
    fun dip(value: Float): Int =
        BaseTreespotApplication.application.dip(value)

    override fun createSegmentsUpdate(
        segments: List<MapSegment>,
        strategy: List<MapUpdateStrategy>
    ): Pair<SafeCameraUpdate?, Boolean> {
        fun segmentsUpdate(): SafeCameraUpdate = creator.getCameraUpdateFromSegments(
            dip(segmentUpdateMargin),
            segments
        )

        return when {
            // Empty segments give no update whatever the strategy.
            segments.isEmpty() -> (null to false)
            strategy.contains(MapUpdateStrategy.SEGMENTS_ANIMATED) -> segmentsUpdate() to true
            strategy.contains(MapUpdateStrategy.SEGMENTS) -> segmentsUpdate() to false
            else -> (null to false)
        }
    }

    override fun createNavigationPointsZoomUpdate(
        points: Pair<LatLng, LatLng>,
        strategy: List<MapUpdateStrategy>
    ): Pair<SafeCameraUpdate?, Boolean> {
        // Frames both endpoints within the navigation margin.
        fun navigationUpdate(): SafeCameraUpdate? {
            val list = listOfNotNull(points.first, points.second)
            return if (list.isNotEmpty())
                creator.getCameraUpdate(
                    dip(navigationPointsMargin),
                    list
                ) else null
        }

        return when {
            strategy.contains(MapUpdateStrategy.NAVIGATION_POINTS_ANIMATED) -> navigationUpdate() to true
            strategy.contains(MapUpdateStrategy.NAVIGATION_POINTS) -> navigationUpdate() to false
            else -> (null to false)
        }
    }

    /**
     * An item without a position gives null; otherwise -1 selects selectedPoiZoom.
     */
    override fun createItemZoomUpdate(item: P): SafeCameraUpdate? {
        return item.position?.let {
            createPositionZoomUpdate(it, -1f)
        }
    }
}
