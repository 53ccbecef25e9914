/*
 * Turns items, route segments, navigation endpoints or raw coordinates into camera updates and
 * applies them to the map view. Subclasses build the SafeCameraUpdate for each case. The
 * strategy-driven cases also return whether to animate, and they may return no update, which
 * leaves the camera where it is. The strategy-driven moveTo methods default to the constructor's
 * strategy list. moveToItem, moveToLatLngs and moveToPosition always animate.
 */
package pl.norririo.framework.treespot_framework.mapHelpers

import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.CameraUpdate.CameraUpdateCreator
import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

/**
 * Moves the camera of [mapView] to what the map shows, as [strategy] (the screen's, unless given) asks;
 * the Boolean of each update says whether to animate.
 */
abstract class MapPositionUpdater<P : AbstractSimpleItem>(
    private val strategy: List<MapUpdateStrategy>,
    private val mapView: ControlledMapView
) {
    /**
     * Read from BaseTreespotApplication on first use rather than at construction, so the
     * application's creator only has to exist by the first update.
     */
    val creator: CameraUpdateCreator by lazy { BaseTreespotApplication.cameraUpdateCreator }

    abstract fun createLatLngsUpdate(latLngs: List<LatLng>, margin: Int): SafeCameraUpdate
    abstract fun createPositionZoomUpdate(position: LatLng, forcedZoom: Float): SafeCameraUpdate
    abstract fun createPoisUpdate(items: List<P>, strategy: List<MapUpdateStrategy>): Pair<SafeCameraUpdate?, Boolean>
    abstract fun createSegmentsUpdate(segments: List<MapSegment>, strategy: List<MapUpdateStrategy>): Pair<SafeCameraUpdate?, Boolean>
    abstract fun createNavigationPointsZoomUpdate(points: Pair<LatLng, LatLng>, strategy: List<MapUpdateStrategy>): Pair<SafeCameraUpdate?, Boolean>
    abstract fun createItemZoomUpdate(item: P): SafeCameraUpdate?

    fun moveToPois(items: List<P>, strategy: List<MapUpdateStrategy> = this.strategy) = move(createPoisUpdate(items, strategy))

    fun moveToSegments(segments: List<MapSegment>, strategy: List<MapUpdateStrategy> = this.strategy) =
        move(createSegmentsUpdate(segments, strategy))

    fun moveToNavigationPoints(points: Pair<LatLng, LatLng>, strategy: List<MapUpdateStrategy> = this.strategy) =
        move(createNavigationPointsZoomUpdate(points, strategy))

    fun moveToItem(item: P) = createItemZoomUpdate(item)?.let { mapView.moveCamera(it, true) }

    fun moveToLatLngs(latLngs: List<LatLng>, margin: Int) = mapView.moveCamera(createLatLngsUpdate(latLngs, margin), true)

    /**
     * The default forcedZoom of -1 is passed straight to createPositionZoomUpdate; how it is read
     * there is up to the subclass.
     */
    fun moveToPosition(position: LatLng, forcedZoom: Float = -1f) =
        mapView.moveCamera(createPositionZoomUpdate(position, forcedZoom), true)

    /**
     * A null update is dropped without touching the camera; otherwise the pair's Boolean chooses
     * between an animated and an instant move.
     */
    private fun move(update: Pair<SafeCameraUpdate?, Boolean>) {
        update.first?.let { mapView.moveCamera(it, update.second) }
    }
}
